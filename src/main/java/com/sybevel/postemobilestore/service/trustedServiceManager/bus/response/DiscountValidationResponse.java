/*
 * Response whose "response" array Gson turns into DiscountValidation items. getItems returns the
 * list itself, which stays null if the key is missing.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.ArrayList;

public class DiscountValidationResponse extends ServiceResponse {
	@SerializedName("response") private ArrayList<DiscountValidation> items;

	public ArrayList<DiscountValidation> getItems() {
		return items;
	}
}
