/*
 * Binds the sendMessage path of the TransferTo service to the generic request task, taking a
 * SendMessageRequest and expecting a plain ServiceResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.transferTo;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.request.SendMessageRequest;

public class SendMessageTask extends TsmRequestTask<SendMessageRequest, ServiceResponse> {

    protected SendMessageTask(FragmentActivity activity, boolean needsApplicationSession, boolean contact) {
        super(activity, needsApplicationSession, contact, "/TransferTo/rest/transferto/sendMessage", ServiceResponse.class);
    }
}
