/*
 * Binds ServiceTask to the ModifyAuthorizationsService gateway path with a plain ServiceResponse
 * result. It adds no logic of its own.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.ModifyAuthorizationsRequest;

/**
 * 
 * ModifyAuthorizationsService class
 */
public class ModifyAuthorizationsService extends
		ServiceTask<ModifyAuthorizationsRequest, ServiceResponse> {

	protected ModifyAuthorizationsService(FragmentActivity hostActivity) {
		// The second flag is true here, where most sibling services pass false.
		super(hostActivity, true, true, false,
				"/AppGatewayPaymentMethodAssociationServices/ModifyAuthorizationsService", ServiceResponse.class);
	}

}
