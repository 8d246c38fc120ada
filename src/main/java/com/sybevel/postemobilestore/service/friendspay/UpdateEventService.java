/*
 * Binds an UpdateEventRequest to its gateway path and reads the reply as a
 * TransactionEventSummary.
 */
package com.sybevel.postemobilestore.service.friendspay;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.friendspay.request.UpdateEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventSummary;

public class UpdateEventService extends ServiceTask<UpdateEventRequest, TransactionEventSummary> {
    /**
     * The second flag is always true here. Because the constructor is protected, only subclasses
     * or classes in this package can build the task.
     */
    protected UpdateEventService(FragmentActivity ownerActivity) {
        super(ownerActivity, true, false, false, "/AppGatewayFriendsPayServices/UpdateEventService", TransactionEventSummary.class);
    }
}
