/*
 * Parses flexible-date pricing. The first result holds priced outbound and return itineraries, a
 * fees string and, for each leg, lists of earlier and later alternative dates kept as strings.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CalendarResponse extends ServiceResponse {

    @SerializedName("response")
    private List<PricingResult> results;

    /**
     * Only the first element is read, and an empty list throws IndexOutOfBoundsException.
     */
    public PricingResult getFirstResult() {
        return results.get(0);
    }

    public class DateRange implements Serializable {

        @SerializedName("previousDates")
        private ArrayList<String> previousDates;

        @SerializedName("nextDates")
        private ArrayList<String> nextDates;

        /**
         * These getters return the stored lists themselves, so edits through them change this
         * object, and either list may be null.
         */
        public ArrayList<String> getNextDates() {
            return nextDates;
        }

        public ArrayList<String> getPreviousDates() {
            return previousDates;
        }

        /** The previous dates, then the next ones; a list the service left out adds nothing. */
        public ArrayList<String> getAllDates() {
            // A new list is built on each call, so adding to it never changes previousDates or
            // nextDates. For example, previous [a, b] and next null give [a, b].
            ArrayList<String> all = new ArrayList<>();
            if (previousDates != null) {
                all.addAll(previousDates);
            }
            if (nextDates != null) {
                all.addAll(nextDates);
            }
            return all;
        }
    }

    /**
     * Holds one DateRange for the outbound leg and one for the return leg; either is null when its
     * key is absent.
     */
    public class OutboundReturnDates implements Serializable {

        @SerializedName("outboundDates")
        private DateRange outboundDates;

        @SerializedName("returnDates")
        private DateRange returnDates;

        public DateRange getOutboundDates() {
            return outboundDates;
        }

        public DateRange getReturnDates() {
            return returnDates;
        }
    }

    /**
     * Each leg's itineraries come from a separate key, and the fees value stays a raw string.
     */
    public class PricingResult implements Serializable {

        @SerializedName("outboundTripPricedItineraries")
        private List<PricedItinerary> outboundItineraries;

        @SerializedName("returnTripPricedItineraries")
        private List<PricedItinerary> returnItineraries;

        @SerializedName("fees")
        private String fees;

        @SerializedName("alternativeDates")
        private OutboundReturnDates alternativeDates;

        public List<PricedItinerary> getOutboundItineraries() {
            return outboundItineraries;
        }

        public List<PricedItinerary> getReturnItineraries() {
            return returnItineraries;
        }

        public OutboundReturnDates getAlternativeDates() {
            return alternativeDates;
        }
    }
}
