/*
 * Wraps a list response parsed by Gson: a top-level total string plus an orders array, with each
 * element mapped into the inner Order class. Gson fills the outer fields from the keys "total" and
 * "orders" and builds one Order per array element, whose String fields come from the keys in their
 * annotations. Callers read the list through getOrders and each row through the Order getters. The
 * setters let code build or replace the same structure by hand.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings(value={"All",""})
public class mdlWashList {
    // total is carried as text exactly as received; nothing here checks it against the size of
    // orders.
    @SerializedName("total")
    @Expose
    private String total;
    // Starts null and stays null when the JSON has no "orders" key, so callers check for null
    // before iterating; an empty JSON array gives an empty list instead.
    @SerializedName("orders")
    @Expose
    private ArrayList<Order> orders = null;

    public ArrayList<Order> getOrders() {
        return orders;
    }

    // Stores the given list itself, so later changes to that list show through getOrders.
    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    // Order is an inner, non-static class, so creating one in code needs an enclosing instance, as
    // in wash.new Order(); every value it holds is a String.
    public class Order {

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
        @SerializedName("telefon1")
        @Expose
        private String telefon1;
        @SerializedName("gsm")
        @Expose
        private String gsm;
        @SerializedName("location")
        @Expose
        private String location;
        /**
         * adet, tarih, teslimTarihi and tutar are kept as raw strings; any counting, date handling
         * or summing is left to the caller.
         */
        @SerializedName("adet")
        @Expose
        private String adet;
        @SerializedName("tarih")
        @Expose
        private String tarih;
        @SerializedName("teslimTarihi")
        @Expose
        private String teslimTarihi;
        @SerializedName("tutar")
        @Expose
        private String tutar;
        @SerializedName("aciklama")
        @Expose
        private String aciklama;

        @SerializedName("makbuz")
        @Expose
        private String makbuz;

        /**
         * appOrderID and companyID are declared after the accessors begin; their position does not
         * change Gson's key mapping.
         */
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


        public String getMakbuz() {
            return makbuz;
        }

        public void setMakbuz(String makbuz) {
            this.makbuz = makbuz;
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

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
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

        public String getTutar() {
            return tutar;
        }

        public void setTutar(String tutar) {
            this.tutar = tutar;
        }

        public String getAciklama() {
            return aciklama;
        }

        public void setAciklama(String aciklama) {
            this.aciklama = aciklama;
        }

    }

}
