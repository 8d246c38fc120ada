/*
 * Request body naming a single departure airport, sent under the key departureAirport next to
 * whatever CredentialsRequest contributes.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;

public class AirportSelection extends CredentialsRequest {

    @SerializedName("departureAirport")
    private Airport departureAirport;

    public AirportSelection(Airport departureAirport) {
        this.departureAirport = departureAirport;
    }

    /**
     * Equality and hash depend on departureAirport alone, so inherited credential fields are
     * ignored. getClass() keeps subclasses from matching, and a null airport makes both methods
     * throw NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AirportSelection that = (AirportSelection) o;
        return departureAirport.equals(that.departureAirport);
    }

    @Override
    public int hashCode() {
        return departureAirport.hashCode();
    }
}
