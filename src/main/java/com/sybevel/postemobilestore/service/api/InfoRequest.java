package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.AddToCartRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * GET to request.build() with parseJson false, so the reply is kept as the response description.
 */
public class InfoRequest extends ApiTask<AddToCartRequest, ServiceResponse> {

	public InfoRequest(FragmentActivity activity, AddToCartRequest request) {
		super(activity, true, false, false, request.build(), false, "GET", false, false, ServiceResponse.class);
	}
}
