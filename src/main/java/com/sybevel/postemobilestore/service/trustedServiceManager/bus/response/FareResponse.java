/*
 * Gson fills a "response" array of FareWrapper, each holding one FareDetails with a message, a
 * success flag, a fare list and a seat map. Callers reach fares and seats through
 * getFareDetails().getFareList() or getSeatMap().
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class FareResponse extends ServiceResponse {
	@SerializedName("response") private ArrayList<FareWrapper> fareResponseItems;

	/**
	 * Reads only the first wrapper. It throws IndexOutOfBoundsException on an empty array and
	 * NullPointerException when "response" is missing.
	 */
	public FareDetails getFareDetails() {
		return fareResponseItems.get(0).getFareDetails();
	}

	public class FareWrapper implements Serializable {
		@SerializedName("richiestaTariffePostiDisponibiliResult") private FareDetails fareDetails;

		public FareDetails getFareDetails() {
			return fareDetails;
		}
	}

	public class FareDetails implements Serializable {
		@SerializedName("messaggio") private String message;
		@SerializedName("successo") private boolean success;
		@SerializedName("elencoTariffe") private ArrayList<Fare> fareList;
		@SerializedName("informazionePostiMezzo") private SeatMap seatMap;

		public ArrayList<Fare> getFareList() {
			return fareList;
		}

		public SeatMap getSeatMap() {
			return seatMap;
		}
	}
}
