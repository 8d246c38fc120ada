package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.CartQueryRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * GET to the request's URL; the reply is kept unparsed as the response description.
 */
public class DataRequest extends ApiTask<CartQueryRequest, ServiceResponse> {

	public DataRequest(FragmentActivity activity, CartQueryRequest request) {
		super(activity, true, false, false, request.build(), false, "GET", false, false, ServiceResponse.class);
	}
}
