/*
 * Gson-mapped currency with an id and a description, which is also its text form.
 */
package com.sybevel.postemobilestore.service.data.currency;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Currency2 implements Serializable {
    @SerializedName("currencyId")
    protected String currencyId;
    @SerializedName("currencyDescription")
    protected String currencyDescription;

    public String getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyDescription() {
        return currencyDescription;
    }

    /**
     * Changing the description also changes toString and CurrencyOption equality.
     */
    public void setCurrencyDescription(String currencyDescription) {
        this.currencyDescription = currencyDescription;
    }

    @Override
    public String toString() {
        return currencyDescription;
    }
}
