/*
 * Reply to a deal search: the shared ServiceResponse fields plus the JSON array under the key
 * response, parsed into Deal objects.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.deals;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.ArrayList;

public class DealResponse extends ServiceResponse {

    @SerializedName("response")
    private ArrayList<Deal> deals;

    /**
     * Returns null when the reply had no response key.
     */
    public ArrayList<Deal> getDeals() {
        return deals;
    }

}
