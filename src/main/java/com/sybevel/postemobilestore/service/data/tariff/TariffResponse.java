/*
 * Gson wrapper for the "meridianaTariff" array.
 */
package com.sybevel.postemobilestore.service.data.tariff;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TariffResponse implements Serializable {
    @SerializedName("meridianaTariff")
    private List<Tariff> meridianaTariffs;

    public List<Tariff> getMeridianaTariffs() {
        return meridianaTariffs;
    }
}
