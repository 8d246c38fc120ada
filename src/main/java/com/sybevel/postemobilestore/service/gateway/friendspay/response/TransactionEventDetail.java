/*
 * Gson-mapped service response that adds a transaction identifier and one Event to the
 * ServiceResponse fields. Only the event has a getter.
 */
package com.sybevel.postemobilestore.service.gateway.friendspay.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.friendspay.request.Event;

/**
 * 
 * TransactionEventDetail class
 */

public class TransactionEventDetail extends ServiceResponse {
	
	@SerializedName("transactionId")
	private String transactionId;
	
	@SerializedName("event")
	private Event event;
	
	/**
	 * Returns null when the JSON had no event key, since Gson leaves the field unset.
	 */
	public Event getEvent(){
		return this.event;
	}

}
