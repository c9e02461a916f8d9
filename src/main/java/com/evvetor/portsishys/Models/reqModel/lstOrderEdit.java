/*
 * Groups seven String values for editing an order; only the implicit no-argument constructor
 * exists, so they are filled one at a time through the setters.
 */
package com.evvetor.portsishys.Models.reqModel;

/**
 * It has no Gson annotations, so if Gson serializes it the JSON keys are the Java field names
 * themselves, mixing styles such as teslimTarih and alis_tarih; renaming a field therefore changes
 * its key.
 */
public class lstOrderEdit {
    private String companyID;
    private String teslimTarih;
    private String firma;
    private String alis_tarih;
    private String plate;
    private String aciklama;
    private String makbuz;

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getTeslimTarih() {
        return teslimTarih;
    }

    public void setTeslimTarih(String teslimTarih) {
        this.teslimTarih = teslimTarih;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getAlis_tarih() {
        return alis_tarih;
    }

    public void setAlis_tarih(String alis_tarih) {
        this.alis_tarih = alis_tarih;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }
}
