/*
 * Serializable value of six strings, all set together in the constructor and mapped by Gson to
 * JSON keys that match the field names.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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
	
	/**
	 * All six parameters are Strings, so the compiler cannot catch two arguments given in the
	 * wrong order.
	 */
	public ApplicationSession(String applicationId, String sessionCookie, String msisdn, String imei, String applicationCode, String versionName) {
		this.applicationId = applicationId;
		this.sessionCookie = sessionCookie;
		this.msisdn = msisdn;
		this.imei = imei;
		this.applicationCode = applicationCode;
		this.versionName = versionName;
	}

	/**
	 * Only applicationId and msisdn have getters; the other four fields have no accessor in this
	 * class.
	 */
	public String getApplicationId() {
		return applicationId;
	}

	public String getMsisdn() {
		return msisdn;
	}
}
