/*
 * Holds one order row as parsed from JSON by Gson. Each annotated field is filled from the JSON
 * key named in its @SerializedName, and plain getters and setters expose the values to the rest of
 * the app. Every data field is a String, so callers parse any numeric or date text themselves.
 * Alongside the JSON fields sits an Integer color with its own getter and setter.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings(value={"All",""})
public class lstOrder {
    // The @SerializedName keys must match the JSON exactly, including case; a key absent from the
    // response leaves its field null, so any getter here may return null.
    @SerializedName("musteriID")
    @Expose
    private String musteriID;
    @SerializedName("adi")
    @Expose
    private String adi;
    @SerializedName("adres1")
    @Expose
    private String adres1;
    @SerializedName("bolge")
    @Expose
    private String bolge;
    @SerializedName("gsm")
    @Expose
    private String gsm;
    @SerializedName("telefon1")
    @Expose
    private String telefon1;
    @SerializedName("telefon2")
    @Expose
    private String telefon2;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("makbuz")
    @Expose
    private String makbuz;
    // teslimTarihi is stored as the raw text received; no date parsing or validation happens in
    // this class.
    @SerializedName("teslimTarihi")
    @Expose
    private String teslimTarihi;
    @SerializedName("aciklama")
    @Expose
    private String aciklama;

    @SerializedName("arac")
    @Expose
    private String arac;



    // Carries neither @SerializedName nor @Expose: a default Gson reads and writes it under the
    // key "color", while a Gson built to require @Expose skips it and leaves it null until
    // setColor is called.
    private Integer color;

    public String getArac() {
            return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }


    // appOrderID and companyID are declared between the accessors rather than with the other
    // fields; field position has no effect on how Gson maps keys.
    @SerializedName("appOrderID")
    @Expose
    private String appOrderID;
    public String getAppOrderID() {
        return appOrderID;
    }
    public void setAppOrderID(String appOrderID) {
        this.appOrderID = appOrderID;
    }

    @SerializedName("companyID")
    @Expose
    private String companyID;
    public String getCompanyID() {
        return companyID;
    }
    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public Integer getColor() {
        return color;
    }
    public void setColor(Integer color) {
        this.color = color;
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

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }



}
