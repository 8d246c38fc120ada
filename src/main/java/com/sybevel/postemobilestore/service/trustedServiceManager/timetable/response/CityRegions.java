/*
 * Gson model of one city and its regions; the regions come from the JSON key "value".
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A city with its regions.
 */
public class CityRegions  implements Serializable {

    /** The city. */
    @SerializedName("city")
    private String city;

    /** The regions. */
    @SerializedName("value")
    private ArrayList<Region> regions;

    /**
     * Instantiates a new CityRegions.
     */
    public CityRegions() {
        // getRegions returns a fresh empty list whenever the field is null, so callers can always
        // iterate.
        regions = new ArrayList<>();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns only the city name, or null if none was set.
        return city;
    }

    public String getCity() {
        return city;
    }

    public ArrayList<Region> getRegions() {
        return this.regions == null ? new ArrayList<Region>() : this.regions;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
