/*
 * Gson wrapper whose "currencies" key actually holds Country entries, each with its own currency
 * lists.
 */
package com.sybevel.postemobilestore.service.data.currency;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CurrencyList implements Serializable {
    @SerializedName("currencies")
    private List<Country> currencies;

    public List<Country> getCurrencies() {
        return currencies;
    }
}
