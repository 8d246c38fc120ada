/*
 * Carries the credit text from the JSON key simCreditMessage; GetSimCreditService parses the
 * eighth space-separated word of it as the amount.
 */
package com.sybevel.postemobilestore.service.gateway.simcredit.simcreditresponse;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class SimCreditResponse extends ServiceResponse {

	@SerializedName("simCreditMessage")
	private String message;

	public SimCreditResponse() {
		super();
	}

	public String getMessage() {
		return message;
	}

}
