/*
 * Gson model of a listing's availability block. Only the availability type has a getter. The
 * minimum and maximum hour counts are mapped too and stay 0 when absent.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvailabilityAttributes implements Serializable {
    @SerializedName("AvailabilityType")
    private String availabilityType;

    @SerializedName("MinimumHours")
    private int minimumHours;

    @SerializedName("MaximumHours")
    private int maximumHours;

    public String getAvailabilityType() {
        return availabilityType;
    }
}
