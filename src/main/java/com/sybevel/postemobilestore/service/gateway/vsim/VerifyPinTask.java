/*
 * Verifies a PIN: the request's digest is hashed with the user id in place, the request is sent,
 * and the returned count of remaining PIN errors is stored in the account's VirtualSimInfo.
 */
package com.sybevel.postemobilestore.service.gateway.vsim;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.VerifyPinRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.response.VerifyPinResponse;

public class VerifyPinTask extends ServiceTask<VerifyPinRequest, VerifyPinResponse> {
    protected VerifyPinTask(FragmentActivity context) {
        super(context, true, false, true, "/AppGatewayVirtualSimManagementServices/VerifyPinService", VerifyPinResponse.class);
    }

    @Override
    protected VerifyPinResponse send(VerifyPinRequest... params) {
        VerifyPinRequest request = params[0];
        String pinDigest = request.getBean().getPinDigest();
        pinDigest = hashWithUserId(pinDigest);

        request.getBean().setPinDigest(pinDigest);
        VerifyPinResponse response = (VerifyPinResponse) super.send(request);

        // pinErrorsAllowed arrives as a string. A null or non-numeric value, or missing account
        // data, throws here, which is logged and leaves the stored count unchanged. The response
        // is returned either way.
        try {
            appContext.getAccount().getVirtualSimInfo().setPinErrorsAllowed(Integer.parseInt(response.getPinErrorsAllowed()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
