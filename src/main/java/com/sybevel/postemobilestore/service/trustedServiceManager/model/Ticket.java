/*
 * Gson-mapped issued ticket exposing the ticket number and the traveler reference number. Type,
 * coupon and code-context strings are also read from JSON but have no getters here.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ticket implements Serializable {

    @SerializedName("ticketType")
    private String ticketType;

    @SerializedName("ticketNumber")
    private String ticketNumber;

    @SerializedName("coupon")
    private String coupon;

    @SerializedName("travelerRefNumber")
    private String travelerRefNumber;

    @SerializedName("codeContext")
    private String codeContext;

    /*
     * Getters
     */

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTravelerRefNumber() {
        return travelerRefNumber;
    }

}
