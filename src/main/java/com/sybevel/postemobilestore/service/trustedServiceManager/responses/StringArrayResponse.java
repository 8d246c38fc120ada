/*
 * Maps the same response key to a string array as ServiceStringListResponse, on top of the
 * ServiceResponse envelope fields.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.responses;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

public class StringArrayResponse extends ServiceResponse {

	@SerializedName("response")
	private String[] responses;
}
