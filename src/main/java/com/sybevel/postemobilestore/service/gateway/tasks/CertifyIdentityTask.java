package com.sybevel.postemobilestore.service.gateway.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.OtpVerificationRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;

/**
 * Posts a one-time password to the identity certification service. On success, refresh() runs
 * before the response is returned, so its detail map and session time are current.
 */
public class CertifyIdentityTask extends ServiceTask {

	@Override
	protected ServiceResponse executeInBackground(CredentialsRequest... params) {
		return certifyIdentity((OtpVerificationRequest[]) params);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return certifyIdentity((OtpVerificationRequest[]) params);
	}

	protected CertifyIdentityTask(FragmentActivity activity) {
			super(activity, true, false, false,
					"/AppGatewayConfigurationServices/CertifyIdentityService",
					GatewayResponse.class);
	}

	protected GatewayResponse certifyIdentity(OtpVerificationRequest... params) {
		GatewayResponse response = (GatewayResponse) super.executeInBackground(params);

		// UserAccessInfo getters read a map that refresh() fills. A successful response returned
		// without it would answer "" or false.
		if(response.isSuccess()) {
			response.refresh();
		}

		return response;
	}

}
