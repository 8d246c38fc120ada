/*
 * Service response whose "response" array is parsed into generic objects. SaveTask then turns the
 * first element into a JsonObject.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.List;

public class PreferencesResponse extends ServiceResponse {

	@SerializedName("response")
	private List<Object> response;

	public List<Object> getResponse() {
		return response;
	}
}
