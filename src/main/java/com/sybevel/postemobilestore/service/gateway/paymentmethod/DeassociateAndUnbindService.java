/*
 * Binds ServiceTask to the DeassociateAndUnbindService gateway path with a plain ServiceResponse
 * result. It adds no logic beyond the base task.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.DeassociateAndUnbindRequest;

/**
 * 
 * DeassociateAndUnbindService class
 */
public class DeassociateAndUnbindService extends
		ServiceTask<DeassociateAndUnbindRequest, ServiceResponse> {

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected DeassociateAndUnbindService(FragmentActivity hostActivity) {
		super(hostActivity, true, false, false,
				"/AppGatewayPaymentMethodAssociationServices/DeassociateAndUnbindService", ServiceResponse.class);
	}

}
