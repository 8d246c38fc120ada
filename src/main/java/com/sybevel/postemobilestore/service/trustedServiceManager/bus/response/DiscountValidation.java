/*
 * Wraps one Outcome that Gson reads from the "cartaScontoValidaResult" key. The getter returns
 * null when that key is absent.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;

public class DiscountValidation {
	@SerializedName("cartaScontoValidaResult") private Outcome discountValidationResult;

	public Outcome getDiscountValidationResult() {
		return discountValidationResult;
	}
}
