/*
 * Wraps one ApplicationSession under the JSON key applicationCredentials. It stays null until the
 * setter runs, and Gson omits null fields by default.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CredentialsRequest implements Serializable {

	@SerializedName("applicationCredentials")
	private ApplicationSession applicationCredentials;

	public void setApplicationCredentials(ApplicationSession applicationSession){
		applicationCredentials = applicationSession;
	}
}
