/*
 * Binds a GetNotificationInfoRequest to its gateway path. The reply is read as a
 * TransactionEventDetail, which sets it apart from the other event services' reply types.
 */
package com.sybevel.postemobilestore.service.friendspay;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.friendspay.request.GetNotificationInfoRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventDetail;

public class GetNotificationInfoService extends ServiceTask<GetNotificationInfoRequest, TransactionEventDetail> {

    protected GetNotificationInfoService(FragmentActivity ownerActivity, boolean showProgress) {
        // The path segment is GetNotificationInfoEventService, not the class name, so searching
        // for the class name will not find this endpoint string.
        super(ownerActivity, showProgress, false, false, "/AppGatewayFriendsPayServices/GetNotificationInfoEventService", TransactionEventDetail.class);
    }
}
