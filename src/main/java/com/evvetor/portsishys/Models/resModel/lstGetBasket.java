/*
 * Reads a basket response: four Strings (alis, teslim, amount, discount) plus the lines as
 * orderDetail.Basket objects, the same type used when sending an order.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evvetor.portsishys.Models.reqModel.orderDetail;

import java.util.ArrayList;

public class lstGetBasket {

    @SerializedName("alis")
    @Expose
    private String alis;
    @SerializedName("teslim")
    @Expose
    private String teslim;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("discount")
    @Expose
    private String discount;
    /**
     * The field stays null when the response has no basket key, so getBasket can return null and
     * callers must check before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("basket")
    @Expose
    private ArrayList<orderDetail.Basket> basket = null;

    public String getAlis() {
        return alis;
    }

    public void setAlis(String alis) {
        this.alis = alis;
    }

    public String getTeslim() {
        return teslim;
    }

    public void setTeslim(String teslim) {
        this.teslim = teslim;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public ArrayList<orderDetail.Basket> getBasket() {
        return basket;
    }

    public void setBasket(ArrayList<orderDetail.Basket> basket) {
        this.basket = basket;
    }


}
