package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.CartUpdateRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * GET with parsing off; the reply is kept as the response description.
 */
public class CouponRequest extends ApiTask<CartUpdateRequest, ServiceResponse> {

	/**
	 * This constructor does not set label.
	 */
	public String label;

	public CouponRequest(FragmentActivity activity, CartUpdateRequest request) {
		super(activity, true, false, false, request.build(), false, "GET", false, false, ServiceResponse.class);
	}
}
