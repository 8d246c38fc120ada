/*
 * Gson-mapped country with its code, description and two currency lists. Will-call entries are
 * plain Currency2, while overnight entries are CurrencyOption, whose equality goes by description.
 */
package com.sybevel.postemobilestore.service.data.currency;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Country implements Serializable {
    @SerializedName("countryId")
    private String countryId;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("countryDescription")
    private String countryDescription;
    @SerializedName("willCallList")
    private List<Currency2> willCallList;
    @SerializedName("overNightList")
    private List<CurrencyOption> overNightList;

    public List<CurrencyOption> getOverNightList() {
        return overNightList;
    }

    public String getCountryDescription() {
        return countryDescription;
    }

    public List<Currency2> getWillCallList() {
        return willCallList;
    }

    @Override
    public String toString() {
        // Description doubles as the display text; null if the JSON omitted it.
        return countryDescription;
    }
}
