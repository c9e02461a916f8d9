/*
 * Carries a customer record in the request direction: the constructor fills all eleven String
 * fields at once, and Gson writes them as one JSON object keyed by each @SerializedName. Every
 * value, including the IDs and the editing value, is a String, so callers must format numbers
 * themselves before building the object.
 */
package com.evvetor.portsishys.Models.reqModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class customerSave {
    /*
    Bu class müşteri işlemlerinde Api'ye göndereceğimiz değerler
    */

    @SerializedName("firma")
    @Expose
    private String firma;

    @SerializedName("musteriID")
    @Expose
    private String musteriID;

    @SerializedName("editing")
    @Expose
    private String editing;

    /**
     * The key here is "ad", while the response models lstCustomers and lstGetCustomerInfo read the
     * name from "adi"; the address likewise goes out as "adres" and comes back as "adres1".
     */
    @SerializedName("ad")
    @Expose
    private String ad;

    @SerializedName("telefon1")
    @Expose
    private String telefon1;

    @SerializedName("telefon2")
    @Expose
    private String telefon2;

    @SerializedName("gsm")
    @Expose
    private String gsm;

    @SerializedName("adres")
    @Expose
    private String adres;

    @SerializedName("bolge")
    @Expose
    private String bolge;

    /**
     * appCustomerID and companyID have no getter or setter here, so only the constructor sets them
     * and only Gson's field reflection reads them.
     */
    @SerializedName("appCustomerID")
    @Expose
    private String appCustomerID;

    @SerializedName("companyID")
    @Expose
    private String companyID;

    /**
     * Arguments come in field order as eleven unchecked Strings, so swapping two of them, for
     * example telefon1 and gsm, still compiles and sends values under the wrong keys. With Gson's
     * default settings, null fields are left out of the output.
     */
    public customerSave(String firma, String musteriID, String editing, String ad, String telefon1, String telefon2, String gsm, String adres, String bolge, String appCustomerID, String companyID) {
        this.firma = firma;
        this.musteriID = musteriID;
        this.editing = editing;
        this.ad = ad;
        this.telefon1 = telefon1;
        this.telefon2 = telefon2;
        this.gsm = gsm;
        this.adres = adres;
        this.bolge = bolge;
        this.appCustomerID = appCustomerID;
        this.companyID = companyID;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getMusteriID() {
        return musteriID;
    }

    public void setMusteriID(String musteriID) {
        this.musteriID = musteriID;
    }

    public String getEditing() {
        return editing;
    }

    public void setEditing(String editing) {
        this.editing = editing;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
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

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }

}
