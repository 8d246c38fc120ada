/*
 * Parses a user's purchased tickets, split into valid and expired entries inside a single summary,
 * and turns a chosen entry back into a TicketRequest. getFirstOrCreate gives callers a summary
 * even when the service returned an empty list. Each BookingEntry holds outbound and return times,
 * airports, pricing sources and baggage counts. It also holds a local selected flag, which is
 * copied into the request it builds.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.TicketRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookingListResponse extends ServiceResponse {

    @SerializedName("response")
    private List<TicketSummary> bookings;

    /**
     * An empty list gets one fresh summary with two empty lists, and it is stored so later calls
     * return the same object. A missing list still throws NullPointerException.
     */
    public TicketSummary getFirstOrCreate() {
        if (bookings.isEmpty()) bookings.add(new TicketSummary());
        return bookings.get(0);
    }

    public class TicketSummary implements Serializable {

        @SerializedName("validPurchasedTickets")
        private List<BookingEntry> validTickets;

        @SerializedName("expiredPurchasedTickets")
        private List<BookingEntry> expiredTickets;

        /**
         * Both lists start empty, so a summary made by getFirstOrCreate can be iterated at once.
         */
        public TicketSummary() {
            validTickets = new ArrayList<>();
            expiredTickets = new ArrayList<>();
        }

        public List<BookingEntry> getValidTickets() {
            return validTickets;
        }

        public List<BookingEntry> getExpiredTickets() {
            return expiredTickets;
        }
    }

    public class BookingEntry implements Serializable {

        @SerializedName("id")
        private String entryId;

        @SerializedName("sessionId")
        private String sessionId;

        @SerializedName("bookingId")
        private String bookingId;

        @SerializedName("departureDateTime")
        private String departureDateTime;

        @SerializedName("arrivalDateTime")
        private String arrivalDateTime;

        @SerializedName("departureAirport")
        private Airport departureAirport;

        @SerializedName("arrivalAirport")
        private Airport arrivalAirport;

        @SerializedName("returnDepartureAirport")
        private Airport returnDepartureAirport;

        @SerializedName("returnArrivalAirport")
        private Airport returnArrivalAirport;

        @SerializedName("returnDepartureDateTime")
        private String returnDepartureDateTime;

        @SerializedName("returnArrivalDateTime")
        private String returnArrivalDateTime;

        /**
         * transactionId, the pricing sources and the baggage counts have no getters; they leave
         * this class only through toTicketRequest.
         */
        @SerializedName("transactionId")
        private String transactionId;

        @SerializedName("roundTrip")
        private boolean roundTrip;

        @SerializedName("valid")
        private boolean valid;

        @SerializedName("pricingSourceOutboundTrip")
        private String pricingSourceOutboundTrip;

        @SerializedName("pricingSourceReturnTrip")
        private String pricingSourceReturnTrip;

        @SerializedName("baggagesNumberOutboundTrip")
        private int baggagesNumberOutboundTrip;

        @SerializedName("baggagesNumberReturnTrip")
        private int baggagesNumberReturnTrip;

        private boolean selected;

        /**
         * Arguments follow TicketRequest's constructor order: transaction id, the outbound then
         * return pricing source, the outbound then return baggage count, the round-trip flag, then
         * selected.
         */
        public TicketRequest toTicketRequest() {
            return new TicketRequest(transactionId,
                    pricingSourceOutboundTrip, pricingSourceReturnTrip,
                    baggagesNumberOutboundTrip, baggagesNumberReturnTrip,
                    roundTrip, selected);
        }

        public String getDepartureDateTime() {
            return departureDateTime;
        }

        public String getArrivalDateTime() {
            return arrivalDateTime;
        }

        public Airport getDepartureAirport() {
            return departureAirport;
        }

        public Airport getArrivalAirport() {
            return arrivalAirport;
        }

        public boolean isRoundTrip() {
            return roundTrip;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getReturnDepartureDateTime() {
            return returnDepartureDateTime;
        }

        public String getReturnArrivalDateTime() {
            return returnArrivalDateTime;
        }
    }
}
