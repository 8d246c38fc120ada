/*
 * Binds a ReadEventRequest to its gateway path and reads the reply as a TransactionEventList.
 */
package com.sybevel.postemobilestore.service.friendspay;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.friendspay.request.ReadEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventList;

public class ReadEventService extends ServiceTask<ReadEventRequest, TransactionEventList> {
    protected ReadEventService(FragmentActivity ownerActivity, boolean showProgress) {
        // Of the five event services, this is the only one that sets the third flag to true. The
        // caller still picks the second flag.
        super(ownerActivity, showProgress, true, false, "/AppGatewayFriendsPayServices/ReadEventService", TransactionEventList.class);
    }
}
