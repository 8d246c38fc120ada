/*
 * Request body carrying a single iccid string, which Gson writes under the key "iccid". It adds no
 * other field to CredentialsRequest.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class IccidRequest extends CredentialsRequest {
	@SerializedName("iccid") private String iccid;

	public IccidRequest(String iccid) {
		this.iccid = iccid;
	}
}
