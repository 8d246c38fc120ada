/*
 * Purchase-list response whose "response" array is read into TicketListResponse.TicketEntry
 * objects. Each item therefore offers date, environment and ticket details exactly as in
 * TicketListResponse. PurchaseEntry declares the same five keys but has no accessors.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseListResponse extends ServiceResponse {
	@SerializedName("response") private ArrayList<TicketListResponse.TicketEntry> items;

	/**
	 * Returns the list itself, which is null when the key is absent.
	 */
	public ArrayList<TicketListResponse.TicketEntry> getItems() {
		return items;
	}

	public class PurchaseEntry implements Serializable {
		@SerializedName("amount") private String amount;
		@SerializedName("date") private String date;
		@SerializedName("productCode") private String productCode;
		@SerializedName("ambiente") private String environment;
		@SerializedName("dettaglioTitoli") private ArrayList<Ticket> ticketDetails;
	}
}
