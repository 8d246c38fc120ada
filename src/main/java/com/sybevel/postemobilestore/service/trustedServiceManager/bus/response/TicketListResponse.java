/*
 * Ticket-list response in which Gson fills a "response" array of TicketEntry objects. Each entry
 * has an amount, date, product code, environment and a list of Ticket details. setItems lets
 * callers replace the list held by the response.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketListResponse extends ServiceResponse {
	@SerializedName("response") private ArrayList<TicketEntry> items;

	public ArrayList<TicketEntry> getItems() {
		return items;
	}

	public void setItems(ArrayList<TicketEntry> items) {
		this.items = items;
	}

	/**
	 * Only date, ticket details and environment have getters. Amount and product code are filled
	 * by Gson but are not readable from outside.
	 */
	public class TicketEntry implements Serializable {
		@SerializedName("amount") private String amount;
		@SerializedName("date") private String date;
		@SerializedName("productCode") private String productCode;
		@SerializedName("ambiente") private String environment;
		@SerializedName("dettaglioTitoli") private ArrayList<Ticket> ticketDetails;

		public String getDate() {
			return date;
		}

		public ArrayList<Ticket> getTicketDetails() {
			return ticketDetails;
		}

		public String getEnvironment() {
			return environment;
		}
	}
}
