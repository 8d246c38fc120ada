package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.AddToCartRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * GET to request.getUrl() with parseJson false, so a JSON reply sets only the success flag.
 */
public class InfoRequest extends ApiTask<AddToCartRequest, ServiceResponse> {

	public InfoRequest(FragmentActivity activity, AddToCartRequest request) {
		super(activity, true, false, false, request.getUrl(), false, "GET", false, false, ServiceResponse.class);
	}
}
