/*
 * Request for the telegram submit step: the constructor copies the text and the fields of a
 * Recipient and a Sender into one flat bean, which Gson writes under TelegramRequestBean beside
 * the CredentialsRequest fields.
 */
package com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class TelegramSubmitRequest extends CredentialsRequest {

	@SerializedName("TelegramRequestBean")
	private TelegramSubmitBean bean;
	
	/**
	 * Recipient and Sender must not be null, because the bean constructor calls their getters at
	 * once.
	 */
	public TelegramSubmitRequest(String text, Recipient recipient, Sender sender) {

		this.bean = new TelegramSubmitBean(text, recipient, sender);

	}
	
	
	private class TelegramSubmitBean {
		
		@SerializedName("text")
		private String text;
		@SerializedName("recipientName")
		private String recipientName;
		@SerializedName("recipientSurname")
		private String recipientSurname;
		@SerializedName("recipientAddress")
		private String recipientAddress;
		@SerializedName("recipientLocality")
		private String recipientLocality;
		@SerializedName("recipientProvince")
		private String recipientProvince;
		@SerializedName("recipientCAP")
		private String recipientCap;
		@SerializedName("country")
		private String country;
		@SerializedName("senderName")
		private String senderName;
		@SerializedName("senderSurname")
		private String senderSurname;
		@SerializedName("senderEmail")
		private String senderEmail;
		
		/**
		 * Values are copied once here, so setting new values on the Recipient or Sender afterwards
		 * does not change the request.
		 */
		TelegramSubmitBean(String text, Recipient recipient, Sender sender) {
			super();
			this.text = text;
			this.recipientName = recipient.getName();
			this.recipientSurname = recipient.getSurname();
			this.recipientAddress = recipient.getAddress();
			this.recipientLocality = recipient.getLocality();
			this.recipientCap = recipient.getCap();
			this.recipientProvince = recipient.getProvince();
			// The recipient's country goes out under the plain key country, with no recipient
			// prefix.
			this.country = recipient.getCountry();
			this.senderName = sender.getName();
			this.senderSurname = sender.getSurname();
			this.senderEmail = sender.getEmail();
		}

	
		
	}
}
