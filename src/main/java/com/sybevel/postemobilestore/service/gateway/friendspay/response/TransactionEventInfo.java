/*
 * Gson-mapped service response carrying a transaction identifier and one Event on top of the
 * ServiceResponse fields. Only the event is exposed.
 */
package com.sybevel.postemobilestore.service.gateway.friendspay.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.friendspay.request.Event;

/**
 * 
 * TransactionEventInfo class
 */
public class TransactionEventInfo extends ServiceResponse {
	
	@SerializedName("transactionId")
	private String transactionId;
	
	@SerializedName("event")
	private Event event;
	
	/**
	 * Returns null if the reply lacked an event key.
	 */
	public Event getEvent(){
		return this.event;
	}

}
