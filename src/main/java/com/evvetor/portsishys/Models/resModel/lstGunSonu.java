/*
 * Models a JSON reply that holds two lists, orders and deliveryOrders, and Gson fills each with
 * objects of the matching inner class. The two element classes share appOrderID, companyID,
 * musteriID, adi, m2, makbuz and tutar. Order adds teslimTarihi, adet and alisSaati, and
 * deliveryOrder adds odemeTuru, teslimSaat and islemTur. A list is null, not empty, when its key
 * is absent, and every element field is a String that is left null when its key is missing.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class lstGunSonu {
    /**
     * Gson takes the element type from the generic declaration, so each item in the orders array
     * becomes an Order. getOrders returns this same list object, so callers that add or remove
     * items change the model itself.
     */
    @Expose
    @SerializedName("orders")
    private List<Order> orders = null;

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    /**
     * Order is a non-static inner class, so Java code that creates one directly needs an enclosing
     * lstGunSonu instance, as in outer.new Order().
     */
    public class Order {
        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
        }

        public String getAppOrderID() {
            return appOrderID;
        }

        public void setAppOrderID(String appOrderID) {
            this.appOrderID = appOrderID;
        }

        /**
         * Gson matches these key strings literally and case-sensitively, so each one must equal
         * the server's key exactly.
         */
        @Expose
        @SerializedName("appOrderID")
        private String appOrderID = null;
        @Expose
        @SerializedName("companyID")
        private String companyID = null;
        @Expose
        @SerializedName("teslimTarihi")
        private String teslimTarihi = null;

        public String getTeslimTarihi() {
            return teslimTarihi;
        }

        public void setTeslimTarihi(String teslimTarihi) {
            this.teslimTarihi = teslimTarihi;
        }

        public String getMusteriID() {
            return musteriID;
        }

        public void setMusteriID(String musteriID) {
            this.musteriID = musteriID;
        }

        @Expose
        @SerializedName("musteriID")
        private String musteriID = null;
        @Expose
        @SerializedName("adi")
        private String adi = null;
        @Expose
        @SerializedName("adet")
        private String adet = null;
        /**
         * m2, adet and tutar stay as text, so a total over the list needs each value parsed by the
         * caller, with null or non-numeric values handled there.
         */
        @Expose
        @SerializedName("m2")
        private String m2 = null;
        @Expose
        @SerializedName("makbuz")
        private String makbuz = null;
        /**
         * Order's time key is alisSaati, while deliveryOrder's is teslimSaat; code that handles
         * both lists must read the field that matches the element type.
         */
        @Expose
        @SerializedName("alisSaati")
        private String alisSaati = null;
        @Expose
        @SerializedName("tutar")
        private String tutar = null;

        public String getAdi() {
            return adi;
        }

        public void setAdi(String adi) {
            this.adi = adi;
        }

        public String getAdet() {
            return adet;
        }

        public void setAdet(String adet) {
            this.adet = adet;
        }

        public String getM2() {
            return m2;
        }

        public void setM2(String m2) {
            this.m2 = m2;
        }

        public String getMakbuz() {
            return makbuz;
        }

        public void setMakbuz(String makbuz) {
            this.makbuz = makbuz;
        }

        public String getAlisSaati() {
            return alisSaati;
        }

        public void setAlisSaati(String alisSaati) {
            this.alisSaati = alisSaati;
        }

        public String getTutar() {
            return tutar;
        }

        public void setTutar(String tutar) {
            this.tutar = tutar;
        }
    }


    public List<deliveryOrder> getDeliveryOrders() {
        return deliveryOrders;
    }

    public void setDeliveryOrders(List<deliveryOrder> deliveryOrders) {
        this.deliveryOrders = deliveryOrders;
    }

    /**
     * deliveryOrders binds independently of orders, so a reply can fill one list and leave the
     * other null.
     */
    @Expose
    @SerializedName("deliveryOrders")
    private List<deliveryOrder> deliveryOrders = null;

    /**
     * deliveryOrder is also a non-static inner class; its lower-case name is referenced as
     * written, as lstGunSonu.deliveryOrder.
     */
    public class deliveryOrder {
        public String getIslemTur() {
            return islemTur;
        }

        public void setIslemTur(String islemTur) {
            this.islemTur = islemTur;
        }

        public String getOdemeTuru() {
            return odemeTuru;
        }

        public void setOdemeTuru(String odemeTuru) {
            this.odemeTuru = odemeTuru;
        }

        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
        }

        public String getAppOrderID() {
            return appOrderID;
        }

        public void setAppOrderID(String appOrderID) {
            this.appOrderID = appOrderID;
        }

        @Expose
        @SerializedName("appOrderID")
        private String appOrderID = null;
        @Expose
        @SerializedName("companyID")
        private String companyID = null;

        public String getMusteriID() {
            return musteriID;
        }

        public void setMusteriID(String musteriID) {
            this.musteriID = musteriID;
        }

        @Expose
        @SerializedName("musteriID")
        private String musteriID = null;
        @Expose
        @SerializedName("adi")
        private String adi = null;
        @Expose
        @SerializedName("m2")
        private String m2 = null;
        @Expose
        @SerializedName("makbuz")
        private String makbuz = null;

        /**
         * The accessors for odemeTuru and islemTur sit at the top of the class, away from their
         * fields; Gson binds the fields wherever the accessors are declared.
         */
        @Expose
        @SerializedName("odemeTuru")
        private String odemeTuru = null;




        /**
         * teslimSaat is plain text, so sorting or comparing by it compares strings, not times.
         */
        @Expose
        @SerializedName("teslimSaat")
        private String teslimSaat = null;
        @Expose
        @SerializedName("tutar")
        private String tutar = null;

        @Expose
        @SerializedName("islemTur")
        private String islemTur = null;

        public String getAdi() {
            return adi;
        }

        public void setAdi(String adi) {
            this.adi = adi;
        }



        public String getM2() {
            return m2;
        }

        public void setM2(String m2) {
            this.m2 = m2;
        }

        public String getMakbuz() {
            return makbuz;
        }

        public void setMakbuz(String makbuz) {
            this.makbuz = makbuz;
        }

        public String getTeslimSaat() {
            return teslimSaat;
        }

        public void setTeslimSaat(String teslimSaat) {
            this.teslimSaat = teslimSaat;
        }

        public String getTutar() {
            return tutar;
        }

        public void setTutar(String tutar) {
            this.tutar = tutar;
        }
    }
}
