/*
 * Binds a CreateEventRequest to its gateway path so that ServiceTask can send it and read the
 * reply as a TransactionEventInfo.
 */
package com.sybevel.postemobilestore.service.friendspay;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.friendspay.request.CreateEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventInfo;

public class CreateEventService extends ServiceTask<CreateEventRequest, TransactionEventInfo> {
    protected CreateEventService(FragmentActivity ownerActivity) {
        // The second flag is fixed to true, as in UpdateEventService. The delete, read and
        // notification services take that flag from their caller instead.
        super(ownerActivity, true, false, false, "/AppGatewayFriendsPayServices/CreateEventService", TransactionEventInfo.class);
    }
}
