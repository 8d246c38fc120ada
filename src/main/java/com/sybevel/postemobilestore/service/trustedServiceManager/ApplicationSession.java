package com.sybevel.postemobilestore.service.trustedServiceManager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The SerializedName values are the JSON keys, so fields can be renamed freely but changing a key
 * changes the serialized form.
 */
public class ApplicationSession implements Serializable {

	@SerializedName("applicationId")
	private String applicationId;

	@SerializedName("sessionCookie")
	private String sessionCookie;

	@SerializedName("msisdn")
	private String msisdn;

	@SerializedName("imei")
	private String imei;

	@SerializedName("applicationCode")
	private String applicationCode;

	@SerializedName("versionName")
	private String versionName;
	
	public ApplicationSession(String applicationId, String sessionCookie, String msisdn, String imei, String applicationCode, String versionName) {
		this.applicationId = applicationId;
		this.sessionCookie = sessionCookie;
		this.msisdn = msisdn;
		this.imei = imei;
		this.applicationCode = applicationCode;
		this.versionName = versionName;
	}

	/**
	 * msisdn is the only field with a getter. The others are read only through serialization.
	 */
	public String getMsisdn() {
		return msisdn;
	}
}
