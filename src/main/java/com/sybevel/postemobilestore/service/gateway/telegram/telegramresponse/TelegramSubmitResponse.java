package com.sybevel.postemobilestore.service.gateway.telegram.telegramresponse;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * Reply to a telegram submission, holding the price message and the transactionId.
 */
public class TelegramSubmitResponse extends ServiceResponse {

	@c(a = "priceMessage")
	private String priceMessage;
	@c(a = "infoMessage")
	private String infoMessage;
	@c(a = "transactionId")
	private String transactionId;

	public String getPriceMessage() {
		return priceMessage;
	}

	public String getTransactionId() {
		return transactionId;
	}

}
