/*
 * Binds ServiceTask to the AssociatePaymentMethodService gateway path and parses replies as a
 * plain ServiceResponse.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.AssociatePaymentMethodRequest;

/**
 * 
 * AssociatePaymentMethodService class
 */
public class AssociatePaymentMethodService extends ServiceTask<AssociatePaymentMethodRequest, ServiceResponse> {

	/**
	 * Public, unlike most sibling services, so code outside this package can create and run it
	 * directly.
	 */
	public AssociatePaymentMethodService(FragmentActivity hostActivity) {
		super(hostActivity, true, false, false, "/AppGatewayPaymentMethodAssociationServices/AssociatePaymentMethodService", ServiceResponse.class);
	}

}
