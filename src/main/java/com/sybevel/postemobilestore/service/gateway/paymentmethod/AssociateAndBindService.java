/*
 * Binds ServiceTask to the AssociateAndBindService gateway path with a plain ServiceResponse
 * result. It adds no behaviour of its own.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.AssociateAndBindRequest;

/**
 * 
 * AssociateAndBindService class
 */
public class AssociateAndBindService extends
		ServiceTask<AssociateAndBindRequest, ServiceResponse> {

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected AssociateAndBindService(FragmentActivity hostActivity) {
		super(hostActivity, true, false, false,
				"/AppGatewayPaymentMethodAssociationServices/AssociateAndBindService", ServiceResponse.class);
	}

}
