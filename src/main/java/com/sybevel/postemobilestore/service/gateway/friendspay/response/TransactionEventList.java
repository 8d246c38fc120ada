/*
 * Gson-mapped service response that adds a transaction identifier and a list of Event objects,
 * read from the events key, to the ServiceResponse fields.
 */
package com.sybevel.postemobilestore.service.gateway.friendspay.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.friendspay.request.Event;

import java.util.ArrayList;

/**
 * 
 * TransactionEventList class
 */

public class TransactionEventList extends ServiceResponse {
	@SerializedName("transactionId")
	private String transactionId;
	
	@SerializedName("events")
	private ArrayList<Event> events;
	
	/**
	 * Returns the list Gson built, or null when events was absent, so callers must check before
	 * iterating.
	 */
	public ArrayList<Event> getEvents(){
		return this.events;
	}
}
