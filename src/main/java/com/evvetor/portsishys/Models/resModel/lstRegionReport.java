package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the region report: a region name and the number of orders taken there, as text.
 */
public class lstRegionReport {
    @Expose
    @SerializedName("bolge")
    private String bolge;
    @Expose
    @SerializedName("count")
    private String count;

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
