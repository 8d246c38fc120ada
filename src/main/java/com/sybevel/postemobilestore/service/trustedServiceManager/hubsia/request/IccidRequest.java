/*
 * Request body carrying one ICCID string, serialized as "iccid", on top of whatever
 * CredentialsRequest adds. The hubsia request types here extend it.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class IccidRequest extends CredentialsRequest {
	@SerializedName("iccid")
	private String iccid;

	public IccidRequest(String iccid) {
		this.iccid = iccid;
	}
}
