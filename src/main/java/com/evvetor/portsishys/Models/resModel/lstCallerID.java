/*
 * Reads a two-field response: Gson fills bilgi and borc as Strings from keys of the same names,
 * and a missing key leaves its field null.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstCallerID {
    @Expose
    @SerializedName("bilgi")
    private  String bilgi;
    @Expose
    @SerializedName("borc")
    private String borc;

    public String getBilgi() {
        return bilgi;
    }

    public void setBilgi(String bilgi) {
        this.bilgi = bilgi;
    }

    public String getBorc() {
        return borc;
    }

    public void setBorc(String borc) {
        this.borc = borc;
    }
}
