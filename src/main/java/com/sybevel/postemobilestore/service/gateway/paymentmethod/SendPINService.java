/*
 * Binds ServiceTask to the SendPINService gateway path and parses replies as a plain
 * ServiceResponse.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.SendPinRequest;

/**
 * 
 * SendPINService class
 */
public class SendPINService extends ServiceTask<SendPinRequest, ServiceResponse> {

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected SendPINService(FragmentActivity hostActivity) {
		super(hostActivity, true, false, false,
				"/AppGatewayPaymentMethodAssociationServices/SendPINService", ServiceResponse.class);
	}

}
