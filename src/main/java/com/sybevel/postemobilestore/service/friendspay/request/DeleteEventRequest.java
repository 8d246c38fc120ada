/*
 * Built the same way as CreateEventRequest, with the Event nested under the same two keys. Only
 * the service that sends it differs.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class DeleteEventRequest extends CredentialsRequest {
    @SerializedName("FriendsPayRequestBean")
    private EventRequestBean requestBean;

    public DeleteEventRequest(Event event) {
        requestBean = new EventRequestBean(event);
    }
}
