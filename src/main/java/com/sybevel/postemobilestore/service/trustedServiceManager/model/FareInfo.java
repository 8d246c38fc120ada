/*
 * Gson-mapped fare details for one pricing option. PricedItinerary.applyFlightDetails copies the
 * booking designator code and the fare basis from the first FareInfo of the selected option onto
 * the flight segments and the journey; serviceClass is parsed but not exposed.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FareInfo implements Serializable {

    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;

    @SerializedName("serviceClass")
    private String serviceClass;

    @SerializedName("fareBasis")
    private String fareBasis;

    @SerializedName("ruleInfo")
    private String ruleInfo;

    /*
     * Getters
     */

    public String getResBookDesigCode() {
        return resBookDesigCode;
    }

    public String getFareBasis() {
        return fareBasis;
    }

    public String getRuleInfo() {
        return ruleInfo;
    }

}
