/*
 * Holds a JSON reply split into two lists, gelir and gider, which Gson fills with Gelir and Gider
 * items. It also has a third list of kasa_rapor rows, which carries no JSON annotations. Gelir
 * items carry tutar, odemeTuru, cariAdi and tarih; Gider items carry kayitAdi, tarih, tutar and
 * aciklama. kasa_rapor is a static nested class with plain fields, so other code can build rows
 * with new lstKasaDurumu.kasa_rapor() and store them through setKasa_rapors.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class lstKasaDurumu {


    /**
     * Because the fields are declared as ArrayList, Gson creates ArrayList instances for them. A
     * null field means the key was absent, not that the list was empty.
     */
    @Expose
    @SerializedName("gelir")
    private ArrayList<Gelir> gelir = null;
    @Expose
    @SerializedName("gider")
    private ArrayList<Gider> gider = null;




    private ArrayList<kasa_rapor> kasa_rapors = null;

    /**
     * Gider is a non-static inner class, so Java code that constructs one directly needs an
     * enclosing lstKasaDurumu instance.
     */
    public class Gider {
        @Expose
        @SerializedName("kayitAdi")
        private String kayitAdi = null;
        @Expose
        @SerializedName("tarih")
        private String tarih = null;
        @Expose
        @SerializedName("tutar")
        private String tutar = null;

        public String getKayitAdi() {
            return kayitAdi;
        }

        public void setKayitAdi(String kayitAdi) {
            this.kayitAdi = kayitAdi;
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

        public String getAciklama() {
            return aciklama;
        }

        public void setAciklama(String aciklama) {
            this.aciklama = aciklama;
        }

        @Expose
        @SerializedName("aciklama")
        private String aciklama = null;
    }
    public static class kasa_rapor {

        private String date= null;
        private String desc= null;
        private String odemeType= null;
        private String cariAdi= null;
        /**
         * bakiye is text like every other field here, so any running total must be parsed and
         * formatted by the caller.
         */
        private String bakiye= null;
        private String islemID= null;
        private String islem= null;

        public String getIslemID() {
            return islemID;
        }

        public void setIslemID(String islemID) {
            this.islemID = islemID;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getOdemeType() {
            return odemeType;
        }

        public void setOdemeType(String odemeType) {
            this.odemeType = odemeType;
        }

        public String getCariAdi() {
            return cariAdi;
        }

        public void setCariAdi(String cariAdi) {
            this.cariAdi = cariAdi;
        }

        public String getBakiye() {
            return bakiye;
        }

        public void setBakiye(String bakiye) {
            this.bakiye = bakiye;
        }

        public String getIslem() {
            return islem;
        }

        public void setIslem(String islem) {
            this.islem = islem;
        }
    }

    /**
     * Gelir's fields are declared after its accessors; Gson binds them by name, so that order has
     * no effect.
     */
    public class Gelir {
        @Expose
        @SerializedName("tutar")
        private String tutar = null;

        public String getTutar() {
            return tutar;
        }

        public void setTutar(String tutar) {
            this.tutar = tutar;
        }

        public String getCariAdi() {
            return cariAdi;
        }

        public void setCariAdi(String cariAdi) {
            this.cariAdi = cariAdi;
        }

        public String getTarih() {
            return tarih;
        }

        public void setTarih(String tarih) {
            this.tarih = tarih;
        }

        public String getOdemeTuru() {
            return odemeTuru;
        }

        public void setOdemeTuru(String odemeTuru) {
            this.odemeTuru = odemeTuru;
        }

        @Expose
        @SerializedName("odemeTuru")
        private String odemeTuru = null;
        @Expose
        @SerializedName("cariAdi")
        private String cariAdi = null;
        @Expose
        @SerializedName("tarih")
        private String tarih = null;
    }

    public ArrayList<kasa_rapor> getKasa_rapors() {
        return kasa_rapors;
    }

    public void setKasa_rapors(ArrayList<kasa_rapor> kasa_rapors) {
        this.kasa_rapors = kasa_rapors;
    }

    public ArrayList<Gelir> getGelir() {
        return gelir;
    }

    public void setGelir(ArrayList<Gelir> gelir) {
        this.gelir = gelir;
    }

    public ArrayList<Gider> getGider() {
        return gider;
    }

    public void setGider(ArrayList<Gider> gider) {
        this.gider = gider;
    }
}
