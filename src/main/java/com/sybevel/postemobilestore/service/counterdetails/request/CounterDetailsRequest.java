/*
 * Request body for counter details. The constructor wraps the resource name and a numeric search
 * id into a CounterSearch, and keeps counterName so CounterDetailsTask can copy it into the
 * response.
 */
package com.sybevel.postemobilestore.service.counterdetails.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

public class CounterDetailsRequest extends UserSession {
    @SerializedName("CounterData")
    private CounterSearch counterData;
    private String counterName;

    public CounterDetailsRequest(String resourceName, String counterSearchId, String counterName) {
        // The id arrives as text: "42" becomes 42L, while a null or non-numeric string throws
        // NumberFormatException here.
        this.counterData = new CounterSearch(resourceName, Long.valueOf(counterSearchId));
        this.counterName = counterName;
    }

    public String getCounterName() {
        return counterName;
    }
}
