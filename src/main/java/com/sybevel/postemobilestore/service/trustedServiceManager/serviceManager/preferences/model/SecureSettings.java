/*
 * Gson model for the SecureSettingsEnabled flag. The Boolean is null, not false, when the key is
 * missing from the JSON.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureSettings implements Serializable {

	@SerializedName("SecureSettingsEnabled")
	private Boolean secureSettingsEnabled;

	public Boolean getSecureSettingsEnabled() {
		return secureSettingsEnabled;
	}
}
