/*
 * Holds one customer as returned in a response; Gson fills nine String fields through their
 * @SerializedName keys, and the getters read them back.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The keys differ from customerSave: adi and adres1 here instead of ad and adres, and no firma or
 * editing. So JSON written from a customerSave leaves adi and adres1 null when read into this
 * type.
 */
public class lstCustomers {

    /**
     * appCustomerID, companyID and musteriID are three separate identifiers, all Strings, so
     * comparing them needs equals rather than ==.
     */
    @Expose
    @SerializedName("appCustomerID")
    private String appCustomerID;
    @Expose
    @SerializedName("companyID")
    private String companyID;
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
    /**
     * Only the adres1 key is mapped, so Gson ignores any other address key in the response.
     */
    @Expose
    @SerializedName("adres1")
    private String adres1;
    @Expose
    @SerializedName("bolge")
    private String bolge;

    public String getAppCustomerID() {
        return appCustomerID;
    }

    public void setAppCustomerID(String appCustomerID) {
        this.appCustomerID = appCustomerID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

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


}
