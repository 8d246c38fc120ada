/*
 * Request body for activation services. The RequestInfo and ActionInfo passed to the constructor
 * are serialized under the keys RequestInfo and ActionInfo, next to any fields inherited from
 * UserSession.
 */
package com.sybevel.postemobilestore.service.rpc.activation.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.network.optionaction.request.ActionInfo;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

/**
 * Stores the request body to activation services
 */
public class ActivationRequest extends UserSession {

    @SerializedName("RequestInfo")
    private RequestInfo requestInfo;

    @SerializedName("ActionInfo")
    private ActionInfo actionInfo;

    /**
     * Both references are stored as given, with no checks for null.
     */
    public ActivationRequest(RequestInfo requestInfo, ActionInfo actionInfo) {
        this.requestInfo = requestInfo;
        this.actionInfo = actionInfo;
    }
}
