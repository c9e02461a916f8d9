/*
 * Holds caller details in static fields, so every instance and every static accessor share one set
 * of values. The five-argument constructor writes into that shared set instead of giving the new
 * object its own data. toString reports whatever the shared fields hold at the moment of the call.
 */
package com.evvetor.portsishys;

public class arayanBilgi {
    public static String MusteriID;
    public static String adi;

    public static String getNumber() {
        return number;
    }

    public static void setNumber(String number) {
        arayanBilgi.number = number;
    }

    public static String number;
    public static String adres1;
    public static String bolge;
    public static String  aciklama;
    public static String companyID;
    public static String appCustomerID;

    public arayanBilgi() {

    }
    /**
     * Assigning through this still writes the static fields, so constructing a second object
     * overwrites the values every earlier instance reports.
     */
    public arayanBilgi(String MusteriID, String adi, String adres1, String bolge, String aciklama) {
        this.MusteriID = MusteriID;
        this.adi = adi;
        this.adres1 = adres1;
        this.bolge = bolge;
        this.aciklama = aciklama;
    }
    public static String getCompanyID() {
        return companyID;
    }
    public static void setCompanyID(String companyID) {
        arayanBilgi.companyID = companyID;
    }
    public static String getAppCustomerID() {
        return appCustomerID;
    }
    public static void setAppCustomerID(String appCustomerID) {
        arayanBilgi.appCustomerID = appCustomerID;
    }
    public static String getMusteriID() {
        return MusteriID;
    }
    public static void setMusteriID(String newMusteriID) {
        MusteriID = newMusteriID;
    }
    public static String getAdi() {
        return adi;
    }
    public static void setAdi(String newAdi) {
        adi = newAdi;
    }
    public static String getAdres1() {
        return adres1;
    }
    public static void setAdres1(String newAdres1) {
        adres1 = newAdres1;
    }
    public static String getBolge() {
        return bolge;
    }
    public static void setBolge(String newBolge) {
        bolge = newBolge;
    }

    public static String getAciklama() {
        return aciklama;
    }
    public static void setAciklama(String newAciklama) {
        aciklama = newAciklama;
    }

    @Override
    public String toString() {
        // Only MusteriID, adi, adres1 and bolge are printed. The fields number, aciklama,
        // companyID and appCustomerID are left out.
        return "MusteriVerisi [MusteriID=" + MusteriID + ", adi=" + adi + ", adres1=" + adres1 + ", bolge=" + bolge + "]";
    }

}
