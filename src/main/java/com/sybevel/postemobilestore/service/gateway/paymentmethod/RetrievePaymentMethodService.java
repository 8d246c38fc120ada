/*
 * Fetches the user's payment methods and indexes the returned cards by numeric id. send first
 * checks the credentials taken from the request bean and returns a local error response without
 * calling the gateway if either is blank. Otherwise it calls the base send, tags the response with
 * the user, and fills two SparseArrays from the returned lists.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.RetrievePaymentMethodRequest;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.AssociationCard;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.PpCard;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * RetrievePaymentMethodService class
 */
public class RetrievePaymentMethodService extends ServiceTask<RetrievePaymentMethodRequest, PaymentResponse> {

	/**
	 * Four gateway error codes in a fixed-size list from Arrays.asList, visible to subclasses and
	 * the package.
	 */
	protected static final List<String> errorCodes = Arrays.asList("PM-APG-2000", "PM-APG-2001", "PM-APG-7001", "PM-APG-7004");

	
	/**
	 * The caller's noWait value goes into the base task's second flag, where other services pass a
	 * constant.
	 */
	protected RetrievePaymentMethodService(FragmentActivity hostActivity, boolean noWait) {
		super(hostActivity, true, noWait, false,
				"/AppGatewayPaymentMethodAssociationServices/RetrievePaymentMethodService", PaymentResponse.class);
	}

	@Override
	protected PaymentResponse send(final RetrievePaymentMethodRequest... params) {

		final String user = params[0].getRetrievePaymentMethodRequestBean().getSecureUserInfo();
		final String password = params[0].getRetrievePaymentMethodRequestBean().getFiscalCode();

		final PaymentResponse response;
		
		// check inputs
		if (user == null || user.trim().isEmpty() || password == null || password.trim().isEmpty()) {
			// Returns a fresh PaymentResponse carrying only the bpolErrUserLock message, so the
			// network call is skipped entirely.
			response = new PaymentResponse();
			response.setResponseDescription(activity.getString(StringIds.bpolErrUserLock));
			return response;
		}
		
		// call the service
		response = super.send(params);
		
		// setup objects
		response.setCurrentId(user);
		
		// Cards are keyed by Integer.parseInt of their id, so a non-numeric id throws
		// NumberFormatException here.
		final SparseArray<PpCard> ppList = new SparseArray<PpCard>();
		final SparseArray<AssociationCard> ccList = new SparseArray<AssociationCard>();
		if (response.getPpList() != null) {
			for (final PpCard pp : response.getPpList()) {
				ppList.put(Integer.parseInt(pp.getId()), pp);
			}
		}
		if (response.getPpListAnonymous() != null) {
			// Anonymous cards go into the same array after the named ones, so for a shared id such
			// as "12" the anonymous card replaces the earlier entry.
			for (final PpCard pp : response.getPpListAnonymous()) {
				ppList.put(Integer.parseInt(pp.getId()), pp);
			}
		}
		if (response.getCcList() != null) {
			for (final AssociationCard cc : response.getCcList()) {
				ccList.put(Integer.parseInt(cc.getId()), cc);
			}
		}
		
		// manually fill them
		response.setPpSparseArray(ppList);
		// Both arrays are set even when every source list was null, so callers receive empty
		// arrays rather than null.
		response.setCcSparseArray(ccList);
		
		return response;

	}
	
}
