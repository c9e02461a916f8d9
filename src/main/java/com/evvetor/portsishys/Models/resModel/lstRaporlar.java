/*
 * Holds one report record parsed by Gson: ten String fields, each filled from the JSON key in its
 * @SerializedName, read and written through paired getters and setters with no logic of their own.
 * Every value is kept as text, so the class does no totalling or formatting. Callers parse the
 * strings before summing or comparing them, and must handle null for any key the response omits.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings(value={"All",""})
public class lstRaporlar {
    // satisTutari, iskonto, gider, credic, havale and cash all stay as strings, so their number
    // format is whatever the server sends and must be parsed before use.
    @SerializedName("satisTutari")
    @Expose
    private String satisTutari;
    @SerializedName("iskonto")
    @Expose
    private String iskonto;
    @SerializedName("gider")
    @Expose
    private String gider;
    @SerializedName("credic")
    @Expose
    private String credic;
    @SerializedName("havale")
    @Expose
    private String havale;
    @SerializedName("cash")
    @Expose
    private String cash;
    // Like the fields above, siparisAdedi, urunAdedi, toplamMetrekare and yeniMusteri are kept as
    // text and need parsing before any arithmetic.
    @SerializedName("siparisAdedi")
    @Expose
    private String siparisAdedi;
    @SerializedName("urunAdedi")
    @Expose
    private String urunAdedi;
    @SerializedName("toplamMetrekare")
    @Expose
    private String toplamMetrekare;
    @SerializedName("yeniMusteri")
    @Expose
    private String yeniMusteri;


    public String getYeniMusteri() {
        return yeniMusteri;
    }

    public void setYeniMusteri(String yeniMusteri) {
        this.yeniMusteri = yeniMusteri;
    }

    public String getSiparisAdedi() {
        return siparisAdedi;
    }

    public void setSiparisAdedi(String siparisAdedi) {
        this.siparisAdedi = siparisAdedi;
    }

    public String getUrunAdedi() {
        return urunAdedi;
    }

    public void setUrunAdedi(String urunAdedi) {
        this.urunAdedi = urunAdedi;
    }

    public String getToplamMetrekare() {
        return toplamMetrekare;
    }

    public void setToplamMetrekare(String toplamMetrekare) {
        this.toplamMetrekare = toplamMetrekare;
    }

    public String getSatisTutari() {
        return satisTutari;
    }

    public void setSatisTutari(String satisTutari) {
        this.satisTutari = satisTutari;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public String getGider() {
        return gider;
    }

    public void setGider(String gider) {
        this.gider = gider;
    }

    public String getCredic() {
        return credic;
    }

    public void setCredic(String credic) {
        this.credic = credic;
    }

    public String getHavale() {
        return havale;
    }

    public void setHavale(String havale) {
        this.havale = havale;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

}
