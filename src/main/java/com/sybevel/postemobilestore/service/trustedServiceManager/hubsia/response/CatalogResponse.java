/*
 * Catalog reply holding the list of service categories under "response". getResponse returns the
 * deserialized list as it is, so the result is null when the field was absent.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.List;

public class CatalogResponse extends ServiceResponse {
	@SerializedName("response")
	private List<ServiceCategory> response;

	public List<ServiceCategory> getResponse() {
		return response;
	}
}
