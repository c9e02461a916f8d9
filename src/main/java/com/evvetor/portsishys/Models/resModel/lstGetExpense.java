/*
 * Wraps the single kayitAdi string of a JSON item for Gson; the getter returns null when that key
 * is missing.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstGetExpense {
    @Expose
    @SerializedName("kayitAdi")
    private String kayitAdi = null;

    public String getKayitAdi() {
        return kayitAdi;
    }

    public void setKayitAdi(String kayitAdi) {
        this.kayitAdi = kayitAdi;
    }
}
