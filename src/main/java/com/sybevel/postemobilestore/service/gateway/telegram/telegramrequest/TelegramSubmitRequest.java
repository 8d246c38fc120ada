package com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class TelegramSubmitRequest extends CredentialsRequest {

	@c(a = "TelegramRequestBean")
	private TelegramSubmitBean bean;
	
	/**
	 * Recipient and sender must not be null, because the bean constructor reads them at once.
	 */
	public TelegramSubmitRequest(String text, Recipient recipient, Sender sender) {

		this.bean = new TelegramSubmitBean(text, recipient, sender);

	}
	
	
	private class TelegramSubmitBean {
		
		@c(a="text")
		private String text;
		@c(a="recipientName")
		private String recipientName;
		@c(a="recipientSurname")
		private String recipientSurname;
		@c(a="recipientAddress")
		private String recipientAddress;
		@c(a="recipientLocality")
		private String recipientLocality;
		@c(a="recipientProvince")
		private String recipientProvince;
		@c(a="recipientCAP")
		private String recipientCap;
		@c(a="country")
		private String country;
		@c(a="senderName")
		private String senderName;
		@c(a="senderSurname")
		private String senderSurname;
		@c(a="senderEmail")
		private String senderEmail;
		
		/**
		 * Values are copied when the bean is built, so later edits to recipient or sender are not
		 * sent.
		 */
		TelegramSubmitBean(String text, Recipient recipient, Sender sender) {
			super();
			this.text = text;
			this.recipientName = recipient.getName();
			this.recipientSurname = recipient.getSurname();
			this.recipientAddress = recipient.getAddress();
			this.recipientLocality = recipient.getLocality();
			this.recipientCap = recipient.getCap();
			
			// La provincia del destinatario non viene valorizzata
			this.country = recipient.getCountry();
			this.senderName = sender.getName();
			this.senderSurname = sender.getSurname();
			this.senderEmail = sender.getEmail();
		}

	
		
	}
}
