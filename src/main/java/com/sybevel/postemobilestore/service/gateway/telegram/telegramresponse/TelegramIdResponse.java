/*
 * Response of the telegram confirm service; Gson fills telegramId from the JSON key of the same
 * name.
 */
package com.sybevel.postemobilestore.service.gateway.telegram.telegramresponse;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class TelegramIdResponse extends ServiceResponse {
	
	@SerializedName("telegramId")
	private String telegramId;

	public TelegramIdResponse() {
		super();
	}

	
	
	
}
