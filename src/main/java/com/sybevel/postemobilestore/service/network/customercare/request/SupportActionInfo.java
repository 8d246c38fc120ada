/*
 * Support payload nested under SupportRequest, carrying the action, free text and MSISDN under the
 * keys Action, Text and MSISDN; all three are set once in the constructor and have no setters.
 */
package com.sybevel.postemobilestore.service.network.customercare.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupportActionInfo implements Serializable {

    @SerializedName("Action")
    private String action;

    @SerializedName("Text")
    private String text;

    @SerializedName("MSISDN")
    private String msisdn;

    public SupportActionInfo(String action, String text, String msisdn) {
        this.action = action;
        this.text = text;
        this.msisdn = msisdn;
    }

}
