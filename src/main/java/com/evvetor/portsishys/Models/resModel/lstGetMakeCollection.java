package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evvetor.portsishys.Models.reqModel.orderDetail;

import java.util.ArrayList;

/**
 * Collection info of one order: the amount due, the customer's balance, the discount and the
 * basket lines printed on the collection receipt. Amounts arrive as text.
 */
public class lstGetMakeCollection {

    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("discount")
    @Expose
    private String discount;
    /**
     * basket stays null when the response omits the key.
     */
    @SerializedName("basket")
    @Expose
    private ArrayList<orderDetail.Basket> basket = null;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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
