/*
 * Gson-mapped journey holding its ordered flight segments and journey-level fields such as rph,
 * coupon and flight duration.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Journey implements Serializable {

    @SerializedName("flightSegments")
    private List<FlightSegment> flightSegments;

    @SerializedName("infoSource")
    private String infoSource;

    @SerializedName("rph")
    private String rph;

    @SerializedName("coupon")
    private String coupon;

    @SerializedName("flightDuration")
    private long flightDuration;

    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;

    /*
     * Public Methods
     */

    public List<FlightSegment> getFlightSegments() {
        return flightSegments;
    }

    /**
     * Set by PricedItinerary.applyFlightDetails to the booking code and fare basis joined by a
     * pipe. For example, booking code "Q" and fare basis "QLOW" give "Q|QLOW".
     */
    public void setResBookDesigCode(String resBookDesigCode) {
        this.resBookDesigCode = resBookDesigCode;
    }

}
