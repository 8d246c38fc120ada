/*
 * Response that carries one boolean under "okResponse". isOk returns false both for an explicit
 * false and when the key is absent.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

public class OkResponse extends ServiceResponse {
	@SerializedName("okResponse") private boolean ok;

	public boolean isOk() {
		return ok;
	}
}
