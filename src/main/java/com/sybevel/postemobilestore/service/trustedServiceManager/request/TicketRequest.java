/*
 * Request for a ticket, identified by transaction id and, once setIccid runs, by an iccid.
 * BookingListResponse.BookingEntry.toTicketRequest builds it from a stored booking.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class TicketRequest extends CredentialsRequest {

    @SerializedName("transactionId")
    private String transactionId;

    private String pricingSourceOutbound;

    private String pricingSourceReturn;

    private boolean roundTrip, selected;

    private int baggagesOutbound, baggagesReturn;

    @SerializedName("iccid")
    private String iccid;

    /**
     * Both the pricing sources and the baggage counts are passed in outbound-then-return order,
     * which matches the order toTicketRequest passes them.
     */
    public TicketRequest(String transactionId, String pricingSourceOutbound, String pricingSourceReturn, int baggagesOutbound, int baggagesReturn, boolean roundTrip, boolean selected) {
        this.transactionId = transactionId;
        this.pricingSourceOutbound = pricingSourceOutbound;
        this.pricingSourceReturn = pricingSourceReturn;

        this.baggagesOutbound = baggagesOutbound;
        this.baggagesReturn = baggagesReturn;

        this.roundTrip = roundTrip;
        this.selected = selected;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getPricingSourceOutbound() {
        return pricingSourceOutbound;
    }

    public String getPricingSourceReturn() {
        return pricingSourceReturn;
    }

    public int getBaggagesOutbound() {
        return baggagesOutbound;
    }

    public int getBaggagesReturn() {
        return baggagesReturn;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public boolean isSelected() {
        return selected;
    }
}
