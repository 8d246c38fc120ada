/*
 * Wraps an Event in the shared request-bean shape for the read endpoint, whose reply
 * ReadEventService parses as a TransactionEventList.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class ReadEventRequest extends CredentialsRequest {
    @SerializedName("FriendsPayRequestBean")
    private EventRequestBean requestBean;

    public ReadEventRequest(Event event) {
        requestBean = new EventRequestBean(event);
    }
}
