/*
 * Credentials request that wraps a single OTP string under the OtpVerificationRequestBean key;
 * CertifyIdentityTask is typed to send it.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

@SuppressWarnings("serial")
public class OtpVerificationRequest extends CredentialsRequest {

	/**
	 * There is no getter, so the bean is fixed at construction and only serialization reads it.
	 */
	@SerializedName("OtpVerificationRequestBean")
	private OtpVerificationBean requestBean;

	public OtpVerificationRequest(String otpPassword) {

		requestBean = new OtpVerificationBean(otpPassword);
	}

	@SuppressWarnings("serial")
	public class OtpVerificationBean implements Serializable {

		@SerializedName("otpPassword")
		private String otpPassword;

		public OtpVerificationBean(String otpPassword) {

			this.otpPassword = otpPassword;
		}
	}

}
