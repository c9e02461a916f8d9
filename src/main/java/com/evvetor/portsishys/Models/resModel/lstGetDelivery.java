/*
 * Holds one record of a JSON reply: Gson fills each private String field from the key named in its
 * @SerializedName, and the getters and setters read and write those fields directly. Every field
 * starts as null, so a key missing from the reply leaves its getter returning null, and callers
 * must check before use. Values such as tutar, adet, tarih and location are kept as the raw text
 * the server sent, so any parsing or arithmetic happens in the code that reads them.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstGetDelivery {
    @Expose
    @SerializedName("arac")
    private String arac = null;
    @Expose
    @SerializedName("olcu")
    private String olcu = null;

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }

    public String getOlcu() {
        return olcu;
    }

    public void setOlcu(String olcu) {
        this.olcu = olcu;
    }

    @Expose
    @SerializedName("appOrderID")
    private String appOrderID = null;

    @Expose
    @SerializedName("companyID")
    private String companyID = null;

    @Expose
    @SerializedName("musteriID")
    private String musteriID = null;
    @Expose
    @SerializedName("adi")
    private String adi = null;
    @Expose
    @SerializedName("adres1")
    private String adres1 = null;
    @Expose
    @SerializedName("bolge")
    private String bolge = null;
    @Expose
    @SerializedName("gsm")
    private String gsm = null;
    @Expose
    @SerializedName("telefon1")
    private String telefon1 = null;
    @Expose
    @SerializedName("telefon2")
    private String telefon2 = null;
    /**
     * location is one string; any splitting into parts is left to the caller.
     */
    @Expose
    @SerializedName("location")
    private String location = null;
    @Expose
    @SerializedName("makbuz")
    private String makbuz = null;
    /**
     * tutar and adet are Strings, so Gson stores a value sent as a JSON number in its text form
     * and does not reject a malformed one here; parse them where they are used.
     */
    @Expose
    @SerializedName("tutar")
    private String tutar = null;
    @Expose
    @SerializedName("adet")
    private String adet = null;
    @Expose
    @SerializedName("tarih")
    private String tarih = null;

    /**
     * tarih and teslimTarihi stay as text in whatever format the server sends; nothing here
     * checks, parses or orders them.
     */
    @Expose
    @SerializedName("teslimTarihi")
    private String teslimTarihi = null;
    @Expose
    @SerializedName("aciklama")
    private String aciklama = null;

    public String getAppOrderID() {
        return appOrderID;
    }

    public void setAppOrderID(String appOrderID) {
        this.appOrderID = appOrderID;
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

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
    }

    public String getAdet() {
        return adet;
    }

    public void setAdet(String adet) {
        this.adet = adet;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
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
