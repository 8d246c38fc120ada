/*
 * Gson-mapped fare breakdown with base fare, discount and total as Amount objects, plus lists of
 * taxes and fees. The two negotiated-fare strings are read from JSON but have no getters in this
 * class.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Fare implements Serializable {

    @SerializedName("baseFare")
    private Amount baseFare;

    @SerializedName("discount")
    private Amount discount;

    @SerializedName("totalFare")
    private Amount totalFare;

    @SerializedName("taxes")
    private List<Amount> taxes;

    @SerializedName("fees")
    private List<Amount> fees;

    @SerializedName("negotiatedFare")
    private String negotiatedFare;

    @SerializedName("negotiatedFareCode")
    private String negotiatedFareCode;

    public Amount getBaseFare() {
        return baseFare;
    }

    public Amount getDiscount() {
        return discount;
    }

    public Amount getTotalFare() {
        return totalFare;
    }

    /**
     * Returns the parsed list itself, or null when the JSON carried no "taxes" key, since Gson
     * leaves absent fields unset.
     */
    public List<Amount> getTaxes() {
        return taxes;
    }

    public List<Amount> getFees() {
        return fees;
    }

}
