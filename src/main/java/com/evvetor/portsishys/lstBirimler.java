/*
 * Plain holder of four string fields with a getter and setter for each; it adds no checks or
 * conversions, so tutar is kept as text, not as a number.
 */
package com.evvetor.portsishys;

public class lstBirimler {
    String birimAdi, birimID, tutar, cins;

    public String getBirimID() {
        return birimID;
    }

    public void setBirimID(String birimID) {
        this.birimID = birimID;
    }

    public String getBirimAdi() {
        return birimAdi;
    }

    public void setBirimAdi(String birimAdi) {
        this.birimAdi = birimAdi;
    }

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
    }

    public String getCins() {
        return cins;
    }

    public void setCins(String cins) {
        this.cins = cins;
    }
}
