/*
 * Plain holder for a customer's id, name, first address line and region, filled by the constructor
 * or the setters. The fields are public, so callers can also read and write them directly.
 */
package com.evvetor.portsishys;

public class Data {
    public String musteriID;
    public String adi;
    public String adres1;
    public String bolge;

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


    /**
     * The arguments are stored in the order id, name, address, region, with no checks, so null
     * values are kept as given.
     */
    public Data(String musteriID,String adi, String adres1,String bolge){
        this.musteriID=musteriID;
        this.adi = adi;
        this.adres1 = adres1;
        this.bolge = bolge;

    }
}
