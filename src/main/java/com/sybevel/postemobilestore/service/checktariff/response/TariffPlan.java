/*
 * Tariff plan as returned in a tariff check reply, holding its id, name, description and price as
 * text.
 */
package com.sybevel.postemobilestore.service.checktariff.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TariffPlan implements Serializable {
    @SerializedName("TariffPlanId")
    private Long tariffPlanId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("Price")
    private String price;

    public String getPrice() {
        return price;
    }

    /**
     * Parses the price the same way as getTransactionCostAmount, so "9,99 EUR" becomes 9.99. Dots
     * are kept, so "1.000,00" turns into "1.000.00" and throws NumberFormatException.
     */
    public float getPriceAmount() {
        String[] splitted = price.split("\\s");
        return Float.parseFloat(splitted[0].replace(",", "."));
    }
}
