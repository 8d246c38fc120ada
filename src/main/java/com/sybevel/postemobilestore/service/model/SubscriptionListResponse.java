/*
 * Reply listing active subscriptions as ServiceRequest entries. The getter returns the list held
 * by this object, which is null when the key is absent.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.util.List;

public class SubscriptionListResponse extends ServiceResponse {


    @SerializedName("activeSubscription")
    private List<ServiceRequest> activeSubscription;

    public List<ServiceRequest> getActiveSubscription() {
        return activeSubscription;
    }
}
