/*
 * Wraps an Event in the same two-level request-bean shape as the other event requests, here for
 * the notification-info endpoint. The caller decides which Event fields to fill.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class GetNotificationInfoRequest extends CredentialsRequest {
    @SerializedName("FriendsPayRequestBean")
    private EventRequestBean requestBean;

    public GetNotificationInfoRequest(Event event) {
        requestBean = new EventRequestBean(event);
    }
}
