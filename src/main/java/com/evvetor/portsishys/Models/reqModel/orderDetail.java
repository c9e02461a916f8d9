/*
 * Describes one order to send as JSON: the constructor sets thirteen fields together, twelve
 * Strings plus a list of Basket lines, each holding product, metre, number and price. Gson writes
 * each field under its @SerializedName key and the list as a JSON array of objects. Because the
 * nested Basket type is static, lstGetBasket reuses it to read basket lines back from a response.
 */
package com.evvetor.portsishys.Models.reqModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class orderDetail {
    @Expose
    @SerializedName("firma")
    private String firma;
    @Expose
    @SerializedName("arac")
    private String arac;
    @Expose
    @SerializedName("makbuz")
    private String makbuz;
    @Expose
    @SerializedName("tutar")
    private String tutar;
    @Expose
    @SerializedName("aciklama")
    private String aciklama;
    @Expose
    @SerializedName("iskonto")
    private String iskonto;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("edit")
    private String edit;
    /**
     * The Java name teslimDate differs from the JSON key teslim_date, so anything reading this
     * JSON must use the underscored key.
     */
    @Expose
    @SerializedName("teslim_date")
    private String teslimDate;
    /**
     * The constructor overwrites the null initializer, and it stores the list reference as passed,
     * so later changes to the caller's list show up in what Gson writes.
     */
    @Expose
    @SerializedName("basket")
    private List<Basket> basket = null;
    @Expose
    @SerializedName("bulkCompany")
    private String bulkCompany;

    @Expose
    @SerializedName("bulkCompID")
    private String bulkCompID;

    @Expose
    @SerializedName("appOrderID")
    private String appOrderID;

    public String getBulkCompID() {
        return bulkCompID;
    }

    public void setBulkCompID(String bulkCompID) {
        this.bulkCompID = bulkCompID;
    }

    public String getAppOrderID() {
        return appOrderID;
    }

    public void setAppOrderID(String appOrderID) {
        this.appOrderID = appOrderID;
    }

    /**
     * Parameter order differs from field order: basket comes last, after bulkCompany, bulkCompID
     * and appOrderID. tutar and iskonto are Strings, so their format is whatever the caller
     * supplies.
     */
    public orderDetail(String firma, String arac, String makbuz, String tutar, String aciklama, String iskonto, String location, String edit, String teslimDate, String bulkCompany, String bulkCompID, String appOrderID, List<Basket> basket) {
        this.firma = firma;
        this.arac = arac;
        this.makbuz = makbuz;
        this.tutar = tutar;
        this.aciklama = aciklama;
        this.iskonto = iskonto;
        this.location = location;
        this.edit = edit;
        this.teslimDate = teslimDate;
        this.bulkCompany = bulkCompany;
        this.bulkCompID = bulkCompID;
        this.appOrderID = appOrderID;
        this.basket = basket;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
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

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getTeslimDate() {
        return teslimDate;
    }

    public void setTeslimDate(String teslimDate) {
        this.teslimDate = teslimDate;
    }

    public List<Basket> getBasket() {
        return basket;
    }

    public void setBasket(List<Basket> basket) {
        this.basket = basket;
    }

    /**
     * Declared static, so it can be created without an orderDetail instance, both when composing a
     * basket here and when Gson fills lstGetBasket. metre, number and price are all Strings, so
     * any arithmetic on them needs parsing by the caller.
     */
    public static class Basket {

        @Expose
        @SerializedName("product")
        private String product;
        @Expose
        @SerializedName("metre")
        private String metre;
        @Expose
        @SerializedName("number")
        private String number;
        @Expose
        @SerializedName("price")
        private String price;

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getMetre() {
            return metre;
        }

        public void setMetre(String metre) {
            this.metre = metre;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Takes the four values in field order with no checks; a line with number "2" and price
         * "15.50" is stored exactly as those two strings.
         */
        public Basket(String product, String metre, String number, String price) {

            this.product = product;
            this.metre = metre;
            this.number = number;
            this.price = price;
        }
    }

    /**
     * These accessors sit after the nested class but belong to orderDetail; bulkCompany is written
     * under the key bulkCompany, next to bulkCompID.
     */
    public String getBulkCompany() {
        return bulkCompany;
    }

    public void setBulkCompany(String bulkCompany) {
        this.bulkCompany = bulkCompany;
    }



}
