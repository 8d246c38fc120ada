/*
 * Request body holding only a transaction id, which Gson writes under "transactionId". It has no
 * getter, so the value is read only through serialization.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class TransactionRequest extends CredentialsRequest {
	@SerializedName("transactionId") private String transactionId;

	public TransactionRequest(String transactionId) {
		this.transactionId = transactionId;
	}
}
