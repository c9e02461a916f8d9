package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the product sales report: a product name and its total sales amount as text with a
 * "." decimal, for example "150.5".
 */
public class lstProductReport {
    @Expose
    @SerializedName("productName")
    private String productName;
    @Expose
    @SerializedName("totalPrice")
    private String totalPrice;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
