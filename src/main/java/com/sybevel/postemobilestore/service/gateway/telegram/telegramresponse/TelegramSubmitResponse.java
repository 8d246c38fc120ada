/*
 * Response of the telegram submit service: Gson fills priceMessage, infoMessage and transactionId,
 * and getters expose the price text and the transaction id.
 */
package com.sybevel.postemobilestore.service.gateway.telegram.telegramresponse;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class TelegramSubmitResponse extends ServiceResponse {

	@SerializedName("priceMessage")
	private String priceMessage;
	@SerializedName("infoMessage")
	private String infoMessage;
	@SerializedName("transactionId")
	private String transactionId;

	public String getPriceMessage() {
		return priceMessage;
	}

	public String getTransactionId() {
		return transactionId;
	}

}
