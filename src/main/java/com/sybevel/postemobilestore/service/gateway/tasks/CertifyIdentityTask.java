/*
 * Posts an OTP verification request to the certify-identity gateway path and returns the parsed
 * GatewayResponse. Only a successful response is refreshed, which builds the user's detail map and
 * stamps the refresh time if a session cookie is present; a failed response is returned untouched.
 */
package com.sybevel.postemobilestore.service.gateway.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.OtpVerificationRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;

public class CertifyIdentityTask extends ServiceTask<OtpVerificationRequest, GatewayResponse> {


	protected CertifyIdentityTask(FragmentActivity activity) {
			super(activity, true, false, false,
					"/AppGatewayConfigurationServices/CertifyIdentityService",
					GatewayResponse.class);
	}

	@Override
	protected GatewayResponse send(OtpVerificationRequest... params) {
		GatewayResponse response = super.send(params);

		if(response.isSuccess()) {
			response.refresh();
		}

		return response;
	}

}
