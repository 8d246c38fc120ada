/*
 * Gson-mapped extra-service charge with a count, unit, base amount and currency, plus passenger
 * and journey references. toString builds an Italian display label from the count and the amount.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Surcharge implements Serializable {

    @SerializedName("countTotal")
    private int countTotal;

    @SerializedName("unitsOfMeasure")
    private String unitsOfMeasure;

    @SerializedName("value")
    private int value;

    @SerializedName("baseFareAmount")
    private double baseFareAmount;

    @SerializedName("baseFareCurrencyCode")
    private String currencyCode;

    @SerializedName("passengerRph")
    private int passengerRph;

    @SerializedName("originDestinationOptionRphInfo")
    private int originDestinationRphInfo;

    @SerializedName("coupon")
    private int coupon;

    public double getBaseFareAmount() {
        return baseFareAmount;
    }

    @Override
    public String toString() {
        // A zero count shows "Nessuno" whatever the amount; a nonzero count with a zero amount
        // shows, for example, "2 Gratis".
        if (countTotal == 0)
            return "Nessuno";

        if (baseFareAmount == 0)
            return countTotal + " Gratis";

        // The "#.00" pattern always prints two decimals but no leading zero, and "." is then
        // swapped for ",". For example, count 1 with 15.5 EUR gives "1 +15,50 EUR", while 0.5 EUR
        // gives "1 +,50 EUR".
        DecimalFormat df = new DecimalFormat("#.00");
        return countTotal + " +" + df.format(baseFareAmount).replace(".", ",") + " " + currencyCode;
    }

}
