/*
 * Gson-mapped money value with an amount, a currency code and a separate code string.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Amount implements Serializable {

    @SerializedName("amount")
    private double amount;

    @SerializedName("currencycode")
    private String currencyCode;

    @SerializedName("code")
    private String code;

    public double getAmount() {
        return amount;
    }

    /**
     * Setting an amount also forces the currency code to "EUR", replacing any parsed currency; the
     * "code" field is left as it was.
     */
    public void setAmount(double amount) {
        this.amount = amount;
        this.currencyCode = "EUR";
    }

}
