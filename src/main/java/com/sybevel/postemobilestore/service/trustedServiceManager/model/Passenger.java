/*
 * Pairs a passenger type code with a count; Gson reads and writes them under the names code and
 * quantity.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A passenger type with its count: "ADT" adults, "CHD" children, "INF" infants.
 */
public class Passenger implements Serializable {

    @SerializedName("code")
    private String passengerType;

    /**
     * This is a primitive int, so a reply without quantity reads as 0, not null.
     */
    @SerializedName("quantity")
    private int quantity;

    public Passenger(String passengerType, int quantity) {
        this.passengerType = passengerType;
        this.quantity = quantity;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public int getQuantity() {
        return quantity;
    }
}
