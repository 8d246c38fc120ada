/*
 * Gson maps this request to JSON with one object under "SecurityMsisdnRequestBean" that holds the
 * transactionId, userId and codiceFiscale strings. The class adds that wrapper on top of whatever
 * CredentialsRequest carries.
 */
package com.sybevel.postemobilestore.service.security.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class SecurityMsisdnRequest extends CredentialsRequest {

	@SerializedName("SecurityMsisdnRequestBean")
	private SecurityMsisdnRequestBean securityMsisdnRequestBean;
	
	private class SecurityMsisdnRequestBean implements Serializable {
		@SerializedName("transactionId")
		private String transactionId;
		@SerializedName("userId")
		private String userId;
		@SerializedName("codiceFiscale")
		private String codiceFiscale;
	}
}
