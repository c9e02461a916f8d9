/*
 * Pairs an aracID with a plaka, both read by Gson from the same-named JSON keys as Strings and
 * exposed through plain getters and setters; a missing key leaves its field null.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstPlate {
    @SerializedName("aracID")
    @Expose
    private String aracID;
    @SerializedName("plaka")
    @Expose
    private String plaka;


    public String getAracID() {
        return aracID;
    }

    public void setAracID(String aracID) {
        this.aracID = aracID;
    }

    public String getPlaka() {
        return plaka;
    }

    public void setPlaka(String plaka) {
        this.plaka = plaka;
    }



}
