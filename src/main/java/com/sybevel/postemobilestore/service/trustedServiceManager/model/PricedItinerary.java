/*
 * Gson-mapped search result that pairs one Itinerary with a list of pricing options.
 * applyFlightDetails commits a chosen option by writing its fare data into the itinerary's first
 * journey and that journey's segments.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PricedItinerary implements Serializable {

    @SerializedName("airItinerary")
    private Itinerary airItinerary;

    @SerializedName("airItineraryPricingInfos")
    private List<PricingInfo> airItineraryPricingInfos;

    @SerializedName("airline")
    private String airline;

    /*
     * Public Methods
     */

    public void applyFlightDetails(int selected) {
        for (final FlightSegment flight : getAirItinerary().getFirstJourney().getFlightSegments()) {
            flight.setFareBasis(airItineraryPricingInfos.get(selected).getFareInfos().get(0).getFareBasis());
            flight.setPricingSource(airItineraryPricingInfos.get(selected).getPricingSource());
            flight.setResBookDesigCode(airItineraryPricingInfos.get(selected).getFareInfos().get(0).getResBookDesigCode());
        }

        // The journey receives the booking code and the fare basis joined with "|"; for example,
        // "Q" and "QLOW" give "Q|QLOW".
        getAirItinerary().getFirstJourney().setResBookDesigCode(airItineraryPricingInfos.get(selected).getFareInfos().get(0).getResBookDesigCode() + "|" + airItineraryPricingInfos.get(selected).getFareInfos().get(0).getFareBasis());
    }

    /*
     * Getters
     */

    public Itinerary getAirItinerary() {
        return airItinerary;
    }

    public List<PricingInfo> getPricingInfos() {
        return airItineraryPricingInfos;
    }

}
