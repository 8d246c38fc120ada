/*
 * Parses priced itineraries, a validity flag and a message, all held inside the first element of
 * the "response" list.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;

import java.io.Serializable;
import java.util.List;

public class PricingResponse extends ServiceResponse {

    @SerializedName("response")
    private List<ItinerariesResult> responses;

    /**
     * An empty list throws IndexOutOfBoundsException, and only index 0 is exposed.
     */
    public ItinerariesResult getFirstResponse() {
        return responses.get(0);
    }

    public class ItinerariesResult implements Serializable {

        @SerializedName("pricedItineraries")
        private List<PricedItinerary> pricedItineraries;

        @SerializedName("message")
        private String message;

        /**
         * valid is false when the key is absent from the JSON.
         */
        @SerializedName("valid")
        private boolean valid;

        public List<PricedItinerary> getPricedItineraries() {
            return pricedItineraries;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
