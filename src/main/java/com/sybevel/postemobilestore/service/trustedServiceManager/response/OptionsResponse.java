/*
 * Parses flight options from the "response" key and can hand them out as AirportHolder items.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.AirportHolder;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.FlightOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsResponse extends ServiceResponse {

    @SerializedName("response")
    private List<FlightOptions> items;

    public List<FlightOptions> getItems() {
        return items;
    }

    /**
     * The copy compiles because FlightOptions is an AirportHolder. The result is a new list, and a
     * missing items list throws.
     */
    public List<AirportHolder> toBaseList() {
        return new ArrayList<>(getItems());
    }
}
