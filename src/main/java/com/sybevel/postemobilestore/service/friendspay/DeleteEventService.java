/*
 * Binds a DeleteEventRequest to its gateway path. The reply is read as a TransactionRef rather
 * than as a full event object.
 */
package com.sybevel.postemobilestore.service.friendspay;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.friendspay.request.DeleteEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionRef;

public class DeleteEventService extends ServiceTask<DeleteEventRequest, TransactionRef> {
    protected DeleteEventService(FragmentActivity ownerActivity, boolean showProgress) {
        // The caller's showProgress value goes straight through as the second flag, and the other
        // two flags stay false. The constructor is protected, so only subclasses or classes in
        // this package can create the task.
        super(ownerActivity, showProgress, false, false, "/AppGatewayFriendsPayServices/DeleteEventService", TransactionRef.class);
    }
}
