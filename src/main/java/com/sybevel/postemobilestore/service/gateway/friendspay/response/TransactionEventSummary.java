/*
 * Gson-mapped service response holding a transaction identifier and one Event besides the
 * ServiceResponse fields. Only the event is exposed.
 */
package com.sybevel.postemobilestore.service.gateway.friendspay.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.friendspay.request.Event;

/**
 * 
 * TransactionEventSummary class
 */
public class TransactionEventSummary extends ServiceResponse {

	@SerializedName("transactionId")
	private String transactionId;

	@SerializedName("event")
	private Event event;
	
	/**
	 * Returns null when the JSON had no event key.
	 */
	public Event getEvent(){
		return this.event;
	}

}
