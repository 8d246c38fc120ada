/*
 * Wraps the updated Event in the shared request-bean shape. UpdateEventService parses the reply as
 * a TransactionEventSummary, not as a full event.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class UpdateEventRequest extends CredentialsRequest {
    @SerializedName("FriendsPayRequestBean")
    private EventRequestBean requestBean;

    public UpdateEventRequest(Event event) {
        requestBean = new EventRequestBean(event);
    }
}
