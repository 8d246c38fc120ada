/*
 * Reply for purchased services. getResponse replaces a missing list with an empty ArrayList and
 * stores it in the field, so later calls and in-place edits, such as the null removal in
 * PurchasedServicesTask, act on the same list.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.ArrayList;

public class PurchasedServicesResponse extends ServiceResponse {
    @SerializedName("response")
    private ArrayList<PurchasedService> response;

    public ArrayList<PurchasedService> getResponse() {
        if (response == null) {
            response = new ArrayList<>();
        }
        return response;
    }
}
