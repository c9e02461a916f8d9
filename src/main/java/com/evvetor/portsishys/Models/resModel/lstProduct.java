/*
 * Models one product entry parsed by Gson, with four String fields filled from the JSON keys named
 * in their annotations and exposed by getters and setters.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstProduct {
    @SerializedName("birim")
    @Expose
    private String birim;
    @SerializedName("birimID")
    @Expose
    private String birimID;
    @SerializedName("birimAdi")
    @Expose
    private String birimAdi;
    /**
     * fiyat arrives as text, not a number; any arithmetic needs the caller to parse it and handle
     * null or malformed values.
     */
    @SerializedName("fiyat")
    @Expose
    private String fiyat;

    public String getBirimID() {
        return birimID;
    }

    public void setBirimID(String birimID) {
        this.birimID = birimID;
    }

    public String getBirimAdi() {
        return birimAdi;
    }

    public void setBirimAdi(String birimAdi) {
        this.birimAdi = birimAdi;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
    }

    public String getFiyat() {
        return fiyat;
    }

    public void setFiyat(String fiyat) {
        this.fiyat = fiyat;
    }


}
