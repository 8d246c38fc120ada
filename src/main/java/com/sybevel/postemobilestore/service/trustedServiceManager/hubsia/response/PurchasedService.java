/*
 * A purchased service entry from the reply list, exposing its key, name, date and an amount
 * formatted as currency.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;

public class PurchasedService implements Serializable {
    @SerializedName("purchasedKey")
    private String purchasedKey;
    @SerializedName("name")
    private String name;
    @SerializedName("date")
    private String date;
    @SerializedName("amount")
    private int amount;

    public String getPurchasedKey() {
        return purchasedKey;
    }

    public String getName() {
        return name;
    }

    /**
     * The amount is in hundredths and is formatted by the currency instance of the default locale.
     * For example, 1250 is formatted as 12.50 with that locale's symbol and separators.
     */
    public String getFormattedAmount() {
        return NumberFormat.getCurrencyInstance().format(amount / 100.0);
    }

    public String getDate() {
        return date;
    }

}
