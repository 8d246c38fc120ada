package com.sybevel.postemobilestore.service.gateway.vsim;

import android.support.v4.app.h;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.ManagePinRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.response.ManagePinResponse;

public class ManagePinTask extends ServiceTask<ManagePinRequest, ManagePinResponse> {
    protected ManagePinTask(h context) {
        super(context, true, false, true, "/AppGatewayVirtualSimManagementServices/ManagePinService", ManagePinResponse.class);
    }

    @Override
    protected ManagePinResponse send(ManagePinRequest... params) {
        ManagePinRequest request = params[0];

        String pinDigest = request.getBean().getPinDigest();
        pinDigest = hashWithUserId(pinDigest);
        request.getBean().setPinDigest(pinDigest);

        String newPinDigest = request.getBean().getNewPinDigest();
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

        if (response.getSimInfo() != null) {
            SessionStore.getSession().getVirtualSimInfo().setIccid(response.getSimInfo().getIccid());
            SessionStore.getSession().getVirtualSimInfo().setIccidStatus(response.getSimInfo().getIccidStatus());
            SessionStore.getSession().getVirtualSimInfo().setPinErrorsAllowed(response.getSimInfo().getPinErrorsAllowed());
            SessionStore.getSession().getVirtualSimInfo().setPinStatus(response.getSimInfo().getPinStatus());
        }

        return response;
    }
}
