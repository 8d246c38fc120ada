/*
 * Gson model of one offer listing: price, sale price, amount and percentage saved, availability
 * text and attributes, and two eligibility flags. Each field has a getter. The money fields stay
 * null and the int fields stay 0 when their member is absent.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfferListing implements Serializable {
    @SerializedName("AvailabilityAttributes")
    private AvailabilityAttributes availabilityAttributes;

    @SerializedName("Availability")
    private String availability;

    @SerializedName("Price")
    private Money price;

    @SerializedName("AmountSaved")
    private Money amountSaved;

    @SerializedName("PercentageSaved")
    private int percentageSaved;

    /**
     * Kept as a raw int. getSuperSaverShipping returns the number unchanged, while the Prime flag
     * is turned into a boolean.
     */
    @SerializedName("IsEligibleForSuperSaverShipping")
    private int superSaverShipping;

    @SerializedName("IsEligibleForPrime")
    private int eligibleForPrime;

    @SerializedName("SalePrice")
    private Money salePrice;

    public Money getPrice() {
        return price;
    }

    public Money getAmountSaved() {
        return amountSaved;
    }

    public int getPercentageSaved() {
        return percentageSaved;
    }

    public String getAvailability() {
        return availability;
    }

    public AvailabilityAttributes getAvailabilityAttributes() {
        return availabilityAttributes;
    }

    public int getSuperSaverShipping() {
        return superSaverShipping;
    }

    /**
     * True only for exactly 1, so 0, a missing member (left at 0) or any other number gives false.
     */
    public boolean isEligibleForPrime() {
        return eligibleForPrime == 1;
    }

    public Money getSalePrice() {
        return salePrice;
    }
}
