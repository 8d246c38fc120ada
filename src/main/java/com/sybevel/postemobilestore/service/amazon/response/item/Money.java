/*
 * Gson model of a price: an integer amount, a currency code and display text. Only the currency
 * code and formatted text have getters. The amount stays 0 when absent.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Money implements Serializable {
    @SerializedName("Amount")
    private int amount;

    @SerializedName("CurrencyCode")
    private String currencyCode;

    @SerializedName("FormattedPrice")
    private String formattedPrice;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
