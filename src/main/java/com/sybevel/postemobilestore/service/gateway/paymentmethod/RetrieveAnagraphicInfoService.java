/*
 * Binds ServiceTask to the RetrieveAnagraphicInfoService gateway path and parses each reply into
 * AnagraphicResponse. It adds no logic beyond the base task.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.RetrieveAnagraphicInfoRequest;
import com.sybevel.postemobilestore.service.payment.response.AnagraphicResponse;

/**
 * 
 * RetrieveAnagraphicInfoService class
 */
public class RetrieveAnagraphicInfoService extends
		ServiceTask<RetrieveAnagraphicInfoRequest, AnagraphicResponse> {

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected RetrieveAnagraphicInfoService(FragmentActivity hostActivity) {
		super(hostActivity, true, false, false,
				"/AppGatewayPaymentMethodAssociationServices/RetrieveAnagraphicInfoService", AnagraphicResponse.class);
	}

}
