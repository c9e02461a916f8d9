/*
 * Reads one debtor entry: Gson fills musteriID, adi, companyID and borc from keys of the same
 * names, all as Strings.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstDebtor {
    @Expose
    @SerializedName("musteriID")
    private String musteriID;
    @Expose
    @SerializedName("adi")
    private String adi;
    @Expose
    @SerializedName("companyID")
    private String companyID;
    /**
     * borc keeps the exact text the server sent, so a value such as "150.75" must be parsed before
     * summing or comparing, and null means the key was missing.
     */
    @Expose
    @SerializedName("borc")
    private String borc;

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

    public String getBorc() {
        return borc;
    }

    public void setBorc(String borc) {
        this.borc = borc;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }
}
