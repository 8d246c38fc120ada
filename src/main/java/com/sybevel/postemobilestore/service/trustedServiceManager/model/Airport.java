/*
 * Gson-mapped airport read from the "locationCode" and "locationName" JSON keys. Equality and hash
 * use only the code, so two airports with the same code but different names count as equal.
 * toString shows the name for display.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Airport implements AirportHolder, Serializable {

    @SerializedName("locationCode")
    private String code;

    @SerializedName("locationName")
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Airport)) {
            return false;
        }
        return code.equals(((Airport) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    /**
     * Returns itself, so an Airport can be passed wherever an AirportHolder is expected.
     */
    @Override
    public Airport getAirport() {
        return this;
    }

}
