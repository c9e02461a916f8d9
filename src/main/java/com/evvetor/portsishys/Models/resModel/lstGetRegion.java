/*
 * Binds a bolgeID and bolgeAdi pair from JSON through Gson; both are kept as strings and stay null
 * when absent.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstGetRegion {
    public String getBolgeID() {
        return bolgeID;
    }

    public void setBolgeID(String bolgeID) {
        this.bolgeID = bolgeID;
    }

    /**
     * Gson binds fields, not accessors, so declaring the getters above the fields changes nothing.
     */
    @Expose
    @SerializedName("bolgeID")
    private String bolgeID = null;

    @Expose
    @SerializedName("bolgeAdi")
    private String bolgeAdi = null;

    public String getBolgeAdi() {
        return bolgeAdi;
    }

    public void setBolgeAdi(String bolgeAdi) {
        this.bolgeAdi = bolgeAdi;
    }
}
