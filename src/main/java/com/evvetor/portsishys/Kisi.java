/*
 * Mutable record of one customer entry: name, receipt, description, region, first address line,
 * count, location, customer id, three phone numbers, delivery date, balance and amount. Every
 * value is held as a String, including the count, balance and amount, so no number is parsed or
 * checked here. The constructor fills all of them except tutar, which stays null until setTutar is
 * called.
 */
package com.evvetor.portsishys;

public class Kisi {


    private String ad;

    private String makbuz;

    private String aciklama;

    private String bolge;

    private String adres1;
    /**
     * A count kept as text, for example "3", not as a number.
     */
    private String adet;
    private String location;
    private String musteriID;
    private String gsm;
    private String telefon1;
    private String telefon2;

    public String getBakiye() {
        return bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    /**
     * Declared below the accessors that use them; Java resolves fields regardless of their order
     * in the class.
     */
    private String teslimTarihi;
    private String bakiye;
    /**
     * Not a constructor parameter, so it stays null until setTutar sets it.
     */
    private String tutar;

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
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

    public String getMusteriID() {
        return musteriID;
    }

    public void setMusteriID(String musteriID) {
        this.musteriID = musteriID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Takes thirteen values in a fixed order and passes each through its setter, so a swapped
     * argument of the same String type compiles without error and lands in the wrong field.
     */
    public Kisi(String ad, String makbuz, String aciklama, String bolge, String adres1, String adet,String location,String musteriID,
    String gsm,String telefon1,String telefon2,String teslimTarihi,String bakiye) {
        setAd(ad);
        setMakbuz(makbuz);
        setAciklama(aciklama);
        setBolge(bolge);
        setAdres1(adres1);
        setAdet(adet);
        setLocation(location);
        setMusteriID(musteriID);
        setGsm(gsm);
        setTelefon1(telefon1);
        setTelefon2(telefon2);
        setTeslimTarihi(teslimTarihi);
        setBakiye(bakiye);
    }


    public String getAdet() {
        return adet;
    }

    public void setAdet(String adet) {
        this.adet = adet;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }

    public String getAdres1() {
        return adres1;
    }

    public void setAdres1(String adres1) {
        this.adres1 = adres1;
    }

}
