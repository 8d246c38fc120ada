/*
 * Sends an Event to the create endpoint as {"FriendsPayRequestBean": {"event": {...}}}, alongside
 * whatever fields CredentialsRequest adds.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class CreateEventRequest extends CredentialsRequest {
    @SerializedName("FriendsPayRequestBean")
    private EventRequestBean requestBean;

    public CreateEventRequest(Event event) {
        requestBean = new EventRequestBean(event);
    }
}
