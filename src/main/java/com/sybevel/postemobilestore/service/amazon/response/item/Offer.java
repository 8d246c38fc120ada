/*
 * Gson model of one offer. It pairs the attributes whose condition
 * ItemListWrapper.getPreferredOffer checks with a listing of price, savings and availability.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Offer implements Serializable {
    @SerializedName("OfferAttributes")
    private OfferAttributes offerAttributes;

    @SerializedName("OfferListing")
    private OfferListing offerListing;

    public OfferListing getOfferListing() {
        return offerListing;
    }

    public OfferAttributes getOfferAttributes() {
        return offerAttributes;
    }
}
