/*
 * Request body for the benefit service: the inherited credential and user data fields plus a
 * promotion id and a subscription id, set only in the constructor.
 */
package com.sybevel.postemobilestore.service.benefit.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

public class BenefitRequest extends UserSession {
    @SerializedName("PromoId")
    private String promoId;

    @SerializedName("SubscriptionId")
    private String subscriptionId;

    public BenefitRequest(String promoId, String subscriptionId) {
        this.promoId = promoId;
        this.subscriptionId = subscriptionId;
    }
}
