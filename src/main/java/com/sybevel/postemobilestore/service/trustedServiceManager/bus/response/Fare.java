/*
 * One fare option read by Gson: code, tariff name, total, booking fee, series, ticket count, age
 * fields, a discount-card flag and two round-trip flags. Only code, tariff, the discount-card flag
 * and total have getters.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Fare implements Serializable {
	@SerializedName("codice") private String code;
	@SerializedName("tariffa") private String tariff;
	@SerializedName("richiestaCartaSconto") private boolean requiresDiscountCard;
	@SerializedName("dirittoDiPrenotazione") private double bookingFee;
	@SerializedName("totale") private double total;
	@SerializedName("serie") private String series;
	@SerializedName("numeroTitoliTariffa") private int ticketCount;
	@SerializedName("tariffaDiAndataRitorno") private boolean roundTrip;
	@SerializedName("tariffaDiAndataRitornoUnicoPassaggio") private boolean roundTripSinglePass;
	@SerializedName("aeta") private int age;
	@SerializedName("daEta") private int minAge;

	public String getCode() {
		return code;
	}

	/**
	 * Upper-cases on each call using the default locale. A fare received without "tariffa" makes
	 * this throw NullPointerException.
	 */
	public String getTariff() {
		return tariff.toUpperCase();
	}

	public boolean getRequiresDiscountCard() {
		return requiresDiscountCard;
	}

	public double getTotal() {
		return total;
	}
}
