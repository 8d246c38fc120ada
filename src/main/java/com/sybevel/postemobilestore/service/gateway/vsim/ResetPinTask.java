/*
 * Binds the reset-PIN endpoint to the base task with the progress dialog, exit-on-error and error
 * display all turned on, and a generic ServiceResponse. There is no send override, so the request
 * goes out as built, with no PIN hashing.
 */
package com.sybevel.postemobilestore.service.gateway.vsim;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.ResetPinRequest;

public class ResetPinTask extends ServiceTask<ResetPinRequest, ServiceResponse> {
    protected ResetPinTask(FragmentActivity context) {
        super(context, true, true, true, "/AppGatewayVirtualSimManagementServices/ResetPinService", ServiceResponse.class);
    }


}
