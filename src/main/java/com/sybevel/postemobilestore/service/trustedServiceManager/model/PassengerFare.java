/*
 * Gson-mapped fare for one passenger type, pairing the passenger type and quantity (JSON
 * "passengerTypeQuantity", typed as Passenger) with that passenger's Fare. PricingInfo holds a
 * list of these as its per-type breakdown.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PassengerFare implements Serializable {

    @SerializedName("passengerTypeQuantity")
    private Passenger passengerTypeQuantity;

    @SerializedName("passengerFare")
    private Fare passengerFare;

    @SerializedName("campaignInfo")
    private String campaignInfo;

    public Passenger getPassengerTypeQuantity() {
        return passengerTypeQuantity;
    }

    public Fare getPassengerFare() {
        return passengerFare;
    }

}
