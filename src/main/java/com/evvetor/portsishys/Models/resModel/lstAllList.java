/*
 * Maps one row of a list response: Gson fills its eighteen String fields by matching JSON keys to
 * their @SerializedName values, and the getters hand them on. Only the implicit no-argument
 * constructor exists, so instances come from Gson or are filled through the setters. A key missing
 * from the response leaves its field null, and Gson ignores keys that no field names.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstAllList {
    /**
     * Each row carries order values (arac, appOrderID, makbuz, tutar, adet, the two dates)
     * together with customer values (musteriID, adi, telefon1, gsm, adres1, bolge) in one flat
     * object.
     */
    @Expose
    @SerializedName("arac")
    private String arac;
    @Expose
    @SerializedName("appOrderID")
    private String appOrderID;
    @Expose
    @SerializedName("companyID")
    private String companyID;
    @Expose
    @SerializedName("musteriID")
    private String musteriID;
    @Expose
    @SerializedName("makbuz")
    private String makbuz;
    @Expose
    @SerializedName("adi")
    private String adi;
    /**
     * teslimTarihi and tarih are separate keys that both arrive as raw Strings; nothing here
     * parses them, so comparing them as dates needs parsing by the caller.
     */
    @Expose
    @SerializedName("teslimTarihi")
    private String teslimTarihi;
    @Expose
    @SerializedName("tarih")
    private String tarih;
    /**
     * tutar and adet are also Strings, so a value such as "12.5" must be converted before any
     * arithmetic, and null means the key was absent.
     */
    @Expose
    @SerializedName("tutar")
    private String tutar;
    @Expose
    @SerializedName("adet")
    private String adet;
    @Expose
    @SerializedName("telefon1")
    private String telefon1;
    @Expose
    @SerializedName("gsm")
    private String gsm;
    /**
     * The key is adres1 here, as in lstCustomers, while customerSave sends the address under
     * adres.
     */
    @Expose
    @SerializedName("adres1")
    private String adres1;
    @Expose
    @SerializedName("bolge")
    private String bolge;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("aciklama")
    private String aciklama;
    /**
     * sira is a String too, so ordering by it numerically needs a parse; compared as text, "10"
     * sorts before "9".
     */
    @Expose
    @SerializedName("sira")
    private String sira;
    @Expose
    @SerializedName("bilgi")
    private String bilgi;

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }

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

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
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

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getSira() {
        return sira;
    }

    public void setSira(String sira) {
        this.sira = sira;
    }

    public String getBilgi() {
        return bilgi;
    }

    public void setBilgi(String bilgi) {
        this.bilgi = bilgi;
    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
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
}
