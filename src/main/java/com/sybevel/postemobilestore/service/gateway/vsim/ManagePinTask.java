/*
 * Sends a PIN management request after preparing its fields in place. The current PIN digest is
 * always hashed with the user id. The new digest is hashed only when it is non-blank, and a blank
 * transaction id becomes null. After the call, any returned SIM info is copied field by field into
 * the account's existing VirtualSimInfo.
 */
package com.sybevel.postemobilestore.service.gateway.vsim;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.ManagePinRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.response.ManagePinResponse;

public class ManagePinTask extends ServiceTask<ManagePinRequest, ManagePinResponse> {
    protected ManagePinTask(FragmentActivity context) {
        super(context, true, false, true, "/AppGatewayVirtualSimManagementServices/ManagePinService", ManagePinResponse.class);
    }

    @Override
    protected ManagePinResponse send(ManagePinRequest... params) {
        ManagePinRequest request = params[0];

        // The current PIN gets no blank check, so whatever the caller passed, including null, goes
        // to hashWithUserId.
        String pinDigest = request.getBean().getPinDigest();
        pinDigest = hashWithUserId(pinDigest);
        request.getBean().setPinDigest(pinDigest);

        String newPinDigest = request.getBean().getNewPinDigest();
        // A null, empty or whitespace-only new PIN, such as "  ", is sent as null instead of being
        // hashed.
        if (newPinDigest == null || newPinDigest.trim().isEmpty()) {
            request.getBean().setNewPinDigest(null);
        } else {
            request.getBean().setNewPinDigest(hashWithUserId(newPinDigest));
        }

        String transactionId = request.getBean().getTransactionId();
        if (transactionId == null || transactionId.trim().isEmpty()) {
            request.getBean().setTransactionId(null);
        }

        ManagePinResponse response = (ManagePinResponse) super.send(request);

        // The four fields are copied only when the response carries a SimInfo. They are written
        // into the existing VirtualSimInfo object rather than replacing it, so the account must
        // already hold one.
        if (response.getSimInfo() != null) {
            appContext.getAccount().getVirtualSimInfo().setIccid(response.getSimInfo().getIccid());
            appContext.getAccount().getVirtualSimInfo().setIccidStatus(response.getSimInfo().getIccidStatus());
            appContext.getAccount().getVirtualSimInfo().setPinErrorsAllowed(response.getSimInfo().getPinErrorsAllowed());
            appContext.getAccount().getVirtualSimInfo().setPinStatus(response.getSimInfo().getPinStatus());
        }

        return response;
    }
}
