/*
 * Maps a login reply whose top level holds string settings plus a nested brand object. Gson builds
 * brand as a Brand, whose brands list holds Brands items, each with a plate list of Vehicle items.
 * Reading a vehicle therefore takes getBrand().getBrands().get(i).getPlate().get(j), with a null
 * check at each step, because any level is null when its key is absent. Every leaf value is a
 * String kept exactly as sent.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class lstLogin {
    @Expose
    @SerializedName("etiket")
    private String etiket = null;

    public String getEtiket() {
        return etiket;
    }

    public void setEtiket(String etiket) {
        this.etiket = etiket;
    }

    public String getSpaceNumber() {
        return spaceNumber;
    }

    public void setSpaceNumber(String spaceNumber) {
        this.spaceNumber = spaceNumber;
    }

    @Expose
    @SerializedName("spaceNumber")
    private String spaceNumber = null;
    @Expose
    @SerializedName("database")
    private String database = null;

    @Expose
    @SerializedName("fis")
    private String fis = null;
    @Expose
    @SerializedName("hash")
    private String hash = null;
    /**
     * versionCode is a String, so any numeric comparison must parse it first and handle a null or
     * non-numeric value there.
     */
    @Expose
    @SerializedName("versionCode")
    private String versionCode = null;
    @Expose
    @SerializedName("url")
    private String url = null;

    @Expose
    @SerializedName("iceriAl")
    private String iceriAl = null;

    /**
     * brand is the only non-string top-level field. Gson builds it from a JSON object under that
     * key, and it throws a JsonSyntaxException if the reply holds a string or array there instead.
     */
    @Expose
    @SerializedName("brand")
    private Brand brand = null;

    public String getApprove() {
        return approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    @Expose
    @SerializedName("approve")
    private String approve = null;

    public String getAccesToken() {
        return accesToken;
    }

    public void setAccesToken(String accesToken) {
        this.accesToken = accesToken;
    }

    @Expose
    @SerializedName("acces_token")
    private String accesToken = null;

    public String getEndCustomerID() {
        return endCustomerID;
    }

    public void setEndCustomerID(String endCustomerID) {
        this.endCustomerID = endCustomerID;
    }

    @Expose
    @SerializedName("endCustomerID")
    private String endCustomerID = null;
    /**
     * adminPass is kept exactly as sent; nothing in this class transforms or compares it.
     */
    @Expose
    @SerializedName("adminPass")
    private String adminPass = null;

    public String getAdminPass() {
        return adminPass;
    }

    public void setAdminPass(String adminPass) {
        this.adminPass = adminPass;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    /**
     * whatsapp and the three wpOrder fields are independent strings; nothing in this class links
     * them.
     */
    @Expose
    @SerializedName("whatsapp")
    private String whatsapp = null;
    @Expose
    @SerializedName("wpOrderCreate")
    private String wpOrderCreate = null;
    @Expose
    @SerializedName("wpOrderReceived")
    private String wpOrderReceived = null;
    @Expose
    @SerializedName("wpOrderDelivery")
    private String wpOrderDelivery = null;

    public String getWpOrderCreate() {
        return wpOrderCreate;
    }

    public void setWpOrderCreate(String wpOrderCreate) {
        this.wpOrderCreate = wpOrderCreate;
    }

    public String getWpOrderReceived() {
        return wpOrderReceived;
    }

    public void setWpOrderReceived(String wpOrderReceived) {
        this.wpOrderReceived = wpOrderReceived;
    }

    public String getWpOrderDelivery() {
        return wpOrderDelivery;
    }

    public void setWpOrderDelivery(String wpOrderDelivery) {
        this.wpOrderDelivery = wpOrderDelivery;
    }


    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getFis() {
        return fis;
    }

    public void setFis(String fis) {
        this.fis = fis;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIceriAl() {
        return iceriAl;
    }

    public void setIceriAl(String iceriAl) {
        this.iceriAl = iceriAl;
    }

    /**
     * Brand is a non-static inner class, so Java code that creates one directly needs an enclosing
     * lstLogin instance.
     */
    public class Brand {
        @Expose
        @SerializedName("brandID")
        private String brandID = null;

        public String getBulkAdmin() {
            return bulkAdmin;
        }

        public void setBulkAdmin(String bulkAdmin) {
            this.bulkAdmin = bulkAdmin;
        }

        public String getBulkCompID() {
            return bulkCompID;
        }

        public void setBulkCompID(String bulkCompID) {
            this.bulkCompID = bulkCompID;
        }

        @Expose
        @SerializedName("bulkAdmin")
        private String bulkAdmin = null;
        @Expose
        @SerializedName("bulkCompID")
        private String bulkCompID = null;

        public String getBrandID() {
            return brandID;
        }

        public void setBrandID(String brandID) {
            this.brandID = brandID;
        }

        public List<Brands> getBrands() {
            return brands;
        }

        public void setBrands(List<Brands> brands) {
            this.brands = brands;
        }

        /**
         * Gson reads the element type from List<Brands>, so each item in the brands array becomes
         * a Brands object. An empty array gives an empty list, and a missing key gives null.
         */
        @Expose
        @SerializedName("brands")
        private List<Brands> brands = null;
    }

    /**
     * Brands is declared beside Brand rather than inside it, and within this class it is reached
     * through Brand.getBrands(). As a non-static inner class of lstLogin, it needs an lstLogin
     * instance when built by hand.
     */
    public class Brands {
        @Expose
        @SerializedName("color")
        private String color = null;

        public String getFisUstBilgi() {
            return fisUstBilgi;
        }

        public void setFisUstBilgi(String fisUstBilgi) {
            this.fisUstBilgi = fisUstBilgi;
        }

        @Expose
        @SerializedName("fisUstBilgi")
        private String fisUstBilgi = null;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public List<Vehicle> getPlate() {
            return plate;
        }

        public void setPlate(List<Vehicle> plate) {
            this.plate = plate;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        @Expose
        @SerializedName("companyID")
        private String companyID = null;
        @Expose
        @SerializedName("company")
        private String company = null;
        /**
         * plate holds Vehicle objects, not plain strings; each Vehicle carries its own companyID,
         * aracID and plaka.
         */
        @Expose
        @SerializedName("plate")
        private List<Vehicle> plate = null;
        @Expose
        @SerializedName("companyName")
        private String companyName = null;

        /**
         * Vehicle is nested inside Brands, so its full name is lstLogin.Brands.Vehicle. Built by
         * hand, it needs a Brands instance, which in turn needs an lstLogin.
         */
        public class Vehicle {
            public String getCompanyID() {
                return companyID;
            }

            public void setCompanyID(String companyID) {
                this.companyID = companyID;
            }

            public String getAracID() {
                return aracID;
            }

            public void setAracID(String aracID) {
                this.aracID = aracID;
            }

            public String getPlaka() {
                return plaka;
            }

            public void setPlaka(String plaka) {
                this.plaka = plaka;
            }

            /**
             * Vehicle has its own companyID; nothing here checks that it equals the enclosing
             * Brands item's companyID.
             */
            @Expose
            @SerializedName("companyID")
            private String companyID = null;
            @Expose
            @SerializedName("aracID")
            private String aracID = null;

            @Expose
            @SerializedName("plaka")
            private String plaka = null;


        }


    }
}
