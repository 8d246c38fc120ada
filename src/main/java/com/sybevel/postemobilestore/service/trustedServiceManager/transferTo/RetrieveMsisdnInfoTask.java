/*
 * Binds the retrieveMsisdnInfo path of the TransferTo service to the generic request task, with
 * TransferToRequest as input and RetrieveMsisdnInfoResponse as output.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.transferTo;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.request.TransferToRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.response.RetrieveMsisdnInfoResponse;

public class RetrieveMsisdnInfoTask extends TsmRequestTask<TransferToRequest, RetrieveMsisdnInfoResponse> {

    protected RetrieveMsisdnInfoTask(FragmentActivity activity, boolean needsApplicationSession, boolean contact) {
        super(activity, needsApplicationSession, contact, "/TransferTo/rest/transferto/retrieveMsisdnInfo", RetrieveMsisdnInfoResponse.class);
    }
}
