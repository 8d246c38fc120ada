/*
 * Holds one carrier's code and name, parsed by Gson.
 */
package com.sybevel.postemobilestore.service.subscriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Carrier implements Serializable {

    @SerializedName("carrierCode")
    private String carrierCode;

    @SerializedName("carrierName")
    private String carrierName;

    /**
     * Returns the name, so any widget that renders items through toString shows the name; it
     * returns null when the name is unset.
     */
    @Override
    public String toString() {
        return getCarrierName();
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

}
