/*
 * Reads one customer's details from a response: Gson fills nine String fields, including bakiye
 * and location, by their @SerializedName keys, and the getters expose them.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstGetCustomerInfo {
    @Expose
    @SerializedName("musteriID")
    private String musteriID;
    @Expose
    @SerializedName("adi")
    private String adi;
    @Expose
    @SerializedName("telefon1")
    private String telefon1;
    @Expose
    @SerializedName("telefon2")
    private String telefon2;
    @Expose
    @SerializedName("gsm")
    private String gsm;
    @Expose
    @SerializedName("adres1")
    private String adres1;
    /**
     * bakiye arrives as text, like borc in lstDebtor, so a value such as "-20.00" needs parsing
     * before any arithmetic, and null means the key was absent.
     */
    @Expose
    @SerializedName("bakiye")
    private String bakiye;

    public String getBakiye() {
        return bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }

    /**
     * Fields declared between methods, like bolge here and location at the end, map the same way
     * as the others, because Gson matches by key and not by position in the class.
     */
    @Expose
    @SerializedName("bolge")
    private String bolge;

    public String getMusteriID() {
        return musteriID;
    }

    public void setMusteriID(String musteriID) {
        this.musteriID = musteriID;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getTelefon1() {
        return telefon1;
    }

    public void setTelefon1(String telefon1) {
        this.telefon1 = telefon1;
    }

    public String getTelefon2() {
        return telefon2;
    }

    public void setTelefon2(String telefon2) {
        this.telefon2 = telefon2;
    }

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public String getAdres1() {
        return adres1;
    }

    public void setAdres1(String adres1) {
        this.adres1 = adres1;
    }

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * location is a plain String with no parsing here; orderDetail sends a value under the same
     * key, location.
     */
    @Expose
    @SerializedName("location")
    private String location;
}
