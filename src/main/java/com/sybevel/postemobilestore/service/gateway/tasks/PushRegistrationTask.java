/*
 * Registers the device for push notifications. Each attempt fetches an instance ID token, writes
 * it into the shared request bean and posts the request. The returned response's registered flag
 * is true only when the request action equals UPDATE, and a null action gives false.
 */
package com.sybevel.postemobilestore.service.gateway.tasks;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.iid.InstanceID;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.PushRegistrationRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PushRegistrationResponse;

public class PushRegistrationTask extends ServiceTask<PushRegistrationRequest, PushRegistrationResponse> {


	public PushRegistrationTask(FragmentActivity activity, boolean progressDialog) {
		super(activity, progressDialog, false, false,
				"/AppGatewayConfigurationServices/PushNotificationRegistrationService",
				PushRegistrationResponse.class);
	}

	@Override
	protected PushRegistrationResponse send(PushRegistrationRequest... params) {
        int retry = 3;
		PushRegistrationRequest request = params[0];
        InstanceID instanceId = InstanceID.getInstance(activity);
        // Up to three attempts, waiting ten seconds after each failure except the last
        while(retry > 0) {
            try {
                // Token fetch and post sit in one try, so a failure in either one uses up an
                // attempt.
                String token = instanceId.getToken("GCM_SENDER_ID_PLACEHOLDER", "GCM");
                PushRegistrationRequest.PushRegistrationBean bean = request.getRequestBean();
                bean.setPlatformRegistrationId(token);
                PushRegistrationResponse response = super.send(params);
                response.setRegistered("UPDATE".equals(bean.getAction()));
                return response;
            } catch (Exception e) {
                // Pre-decrement with retry starting at 3: failures one and two each sleep 10,000
                // ms, and the third prints the trace and ends the loop, so after about 20 s of
                // waiting the method returns null.
                if(--retry == 0) {
                    e.printStackTrace();
                }
                else {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException ie) {
                        // An interrupted sleep only prints the trace, and the next attempt starts
                        // at once.
                        ie.printStackTrace();
                    }
                }
            }
        }
        return null;
	}

}
