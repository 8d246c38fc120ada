/*
 * Parses the service's airport list from the "response" key.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.AirportHolder;

import java.util.ArrayList;
import java.util.List;

public class AirportListResponse extends ServiceResponse {

    @SerializedName("response")
    private List<Airport> airports;

    public List<Airport> getAirports() {
        return airports;
    }

    /**
     * Returns a new list widened to AirportHolder, which compiles because Airport is an
     * AirportHolder. Editing the result leaves airports untouched, and a missing list throws.
     */
    public List<AirportHolder> toBaseList() {
        return new ArrayList<>(getAirports());
    }
}
