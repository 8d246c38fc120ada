/*
 * Purchase body for Gson with four strings (iccid, purchase key, product code and transaction id),
 * each written under its @SerializedName key. With no setters in the class, the values stay as
 * passed to the constructor.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class PurchaseRequest extends CredentialsRequest {
	@SerializedName("iccid") private String iccid;
	@SerializedName("purchaseKey") private String purchaseKey;
	@SerializedName("productCode") private String productCode;
	@SerializedName("transactionId") private String transactionId;

	public PurchaseRequest(String iccid, String purchaseKey, String productCode, String transactionId) {
		this.iccid = iccid;
		this.purchaseKey = purchaseKey;
		this.productCode = productCode;
		this.transactionId = transactionId;
	}
}
