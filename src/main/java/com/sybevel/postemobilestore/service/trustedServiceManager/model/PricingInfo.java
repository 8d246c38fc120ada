/*
 * Gson-mapped pricing option holding the total fare, per-segment fare infos, per-passenger-type
 * breakdowns and a pricing source label naming the fare family. toString returns that label for
 * display, and getFareColor maps it to a hex color string.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PricingInfo implements Serializable {

    @SerializedName("itinTotalFare")
    private Fare itinTotalFare;

    @SerializedName("fareInfos")
    private List<FareInfo> fareInfos;

    @SerializedName("ptcFareBreakdowns")
    private List<PassengerFare> ptcFareBreakdowns;

    @SerializedName("pricingSource")
    private String pricingSource;

    public Fare getItinTotalFare() {
        return itinTotalFare;
    }

    public List<FareInfo> getFareInfos() {
        return fareInfos;
    }

    public List<PassengerFare> getPtcFareBreakdowns() {
        return ptcFareBreakdowns;
    }

    public String getPricingSource() {
        return pricingSource;
    }

    @Override
    public String toString() {
        // Returns null when the JSON had no pricingSource.
        return getPricingSource();
    }

    /**
     * Matching ignores case, so "promo" gives "#e2001a" just as "PROMO" does. "CLASSIC" and any
     * label not listed both give "#afb1b2". A null pricingSource throws NullPointerException at
     * the first comparison.
     */
    public String getFareColor() {
        if (pricingSource.equalsIgnoreCase("CT FLEX") || pricingSource.equalsIgnoreCase("ALL FLEX") || pricingSource.equalsIgnoreCase("BUSINESS FLEX") || pricingSource.equalsIgnoreCase("FLEX") || pricingSource.equalsIgnoreCase("ELECTA FLEX"))
            return "#256DE3";
        else if (pricingSource.equalsIgnoreCase("PROMO") || pricingSource.equalsIgnoreCase("ELECTA PROMO") || pricingSource.equalsIgnoreCase("SUPER PROMO") || pricingSource.equalsIgnoreCase("BUSINESS PROMO"))
            return "#e2001a";
        else if (pricingSource.equalsIgnoreCase("WEB"))
            return "#009633";
        else if (pricingSource.equalsIgnoreCase("LIGHT"))
            return "#fe0a0b";
        else if (pricingSource.equalsIgnoreCase("CLASSIC"))
            return "#afb1b2";
        else if (pricingSource.equalsIgnoreCase("PREMIUM"))
            return "#b19250";
        else
            return "#afb1b2";
    }

}
