/*
 * Maps one JSON item with six string keys (makbuz, tarih, teslimTarihi, tutar, aciklama and bilgi)
 * onto fields that Gson fills by the names in @SerializedName. Each field starts null and stays
 * null when its key is missing. The accessors read and write the fields with no conversion or
 * checking.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstHistoryOrder {
    @Expose
    @SerializedName("makbuz")
    private String makbuz = null;
    @Expose
    @SerializedName("tarih")
    private String tarih = null;
    @Expose
    @SerializedName("teslimTarihi")
    private String teslimTarihi = null;
    /**
     * tutar is not parsed here; a value sent as a JSON number reaches the field in its text form.
     */
    @Expose
    @SerializedName("tutar")
    private String tutar = null;
    @Expose
    @SerializedName("aciklama")
    private String aciklama = null;
    @Expose
    @SerializedName("bilgi")
    private String bilgi = null;

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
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

    public String getBilgi() {
        return bilgi;
    }

    public void setBilgi(String bilgi) {
        this.bilgi = bilgi;
    }
}
