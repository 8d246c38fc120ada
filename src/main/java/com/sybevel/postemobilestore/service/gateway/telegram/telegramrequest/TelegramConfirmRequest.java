/*
 * Request for the telegram confirm step: it sends only a transaction id, nested under
 * FinalTelegramRequestBean beside the CredentialsRequest fields.
 */
package com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class TelegramConfirmRequest extends CredentialsRequest {
	
	@SerializedName("FinalTelegramRequestBean")
	private TelegramConfirmBean bean;
		
	public TelegramConfirmRequest(String transactionId) {
		
		this.bean = new TelegramConfirmBean(transactionId);
		
	}
	
	/**
	 * Private and without getters; Gson reads its field through reflection when serializing.
	 */
	private class TelegramConfirmBean {
		
		@SerializedName("transactionId")
		private String transactionId;

		TelegramConfirmBean(String transactionId) {
			super();
			this.transactionId = transactionId;
		}
		
	}

	
}
