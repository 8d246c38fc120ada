/*
 * Binds ServiceTask to the CheckPPService gateway path and parses each reply into StatusResponse
 * instead of the base ServiceResponse.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.CheckPPRequest;
import com.sybevel.postemobilestore.service.payment.response.StatusResponse;

/**
 * 
 * CheckPPService class
 */
public class CheckPPService extends ServiceTask<CheckPPRequest, StatusResponse> {

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected CheckPPService(FragmentActivity hostActivity) {
		super(hostActivity, true, false, false,
				"/AppGatewayPaymentMethodAssociationServices/CheckPPService", StatusResponse.class);
	}

}
