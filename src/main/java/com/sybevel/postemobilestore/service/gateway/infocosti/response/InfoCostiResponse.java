/*
 * Parses the InfoCosti reply, adding one text from the informationMessage key to the
 * ServiceResponse fields.
 */
package com.sybevel.postemobilestore.service.gateway.infocosti.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * Risposta Servizio InfoCosti
 * 
 */
public class InfoCostiResponse extends ServiceResponse {
	
	@SerializedName("informationMessage")
	private String informationMessage;

	public String getInformationMessage() {
		return informationMessage;
	}
	
}
