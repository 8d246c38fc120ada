package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of an item's offer summary: lowest new and refurbished prices and counts of new and
 * used offers. Only the lowest new price and new-offer count have getters.
 */
public class OfferSummary implements Serializable {
    @SerializedName("LowestNewPrice")
    private Money lowestNewPrice;

    @SerializedName("TotalNew")
    private int totalNew;

    @SerializedName("TotalUsed")
    private int totalUsed;

    @SerializedName("LowestRefurbishedPrice")
    private Money lowestRefurbishedPrice;

    public Money getLowestNewPrice() {
        return lowestNewPrice;
    }

    public int getTotalNew() {
        return totalNew;
    }
}
