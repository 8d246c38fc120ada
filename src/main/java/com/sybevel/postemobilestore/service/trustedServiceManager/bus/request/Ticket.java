/*
 * Models one bus ticket that moves in both directions. The app fills route, departure, discount
 * and price data through grouped setters before placing tickets in an OrderRequest. Gson fills the
 * remaining fields, such as bar code, seat and run, when tickets arrive inside payment and
 * ticket-list responses. Fields with @SerializedName use those JSON keys. Instances are also
 * Java-serializable and can be duplicated through copy().
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ticket implements Serializable, Cloneable {
	@SerializedName("codiceLinea") private String lineCode;
	@SerializedName("codiceCorsa") private String runCode;
	@SerializedName("dataOrigine") private String originDate;
	@SerializedName("dataPartenzaPolo") private String departureDate;
	@SerializedName("codiceNumericoPoloPartenza") private String departurePoleCode;
	@SerializedName("codiceNumericoPoloDestinazione") private String destinationPoleCode;
	@SerializedName("tipoViaggio") private String tripType;
	@SerializedName("tariffa") private String tariff;
	@SerializedName("cartaSconto") private String discountCard;
	@SerializedName("bigliettoCollegato") private String linkedTicket;
	@SerializedName("numeroPosto") private String seatNumber;
	@SerializedName("cittaPartenza") private String departureCity;
	@SerializedName("stazionePartenza") private String departureStation;
	@SerializedName("cittaArrivo") private String arrivalCity;
	@SerializedName("stazioneArrivo") private String arrivalStation;
	@SerializedName("dataArrivo") private String arrivalDate;
	private String category;
	/**
	 * From line through requestedSeat there are no setters, so these values reach a Ticket only
	 * through deserialization.
	 */
	@SerializedName("linea") private String line;
	@SerializedName("arrivo") private String arrival;
	@SerializedName("barCode") private String barCode;
	@SerializedName("bigliettoConfermato") private String ticketConfirmed;
	@SerializedName("corsa") private String run;
	@SerializedName("dataPartenza") private String departureDateTime;
	@SerializedName("messaggioErrore") private String errorMessage;
	@SerializedName("numeroAssegnato") private String assignedNumber;
	@SerializedName("partenza") private String departure;
	@SerializedName("posto") private String seat;
	@SerializedName("postoRichiesto") private String requestedSeat;
	/**
	 * Holds whatever unit the caller passes to setPriceInfo, and stays 0.0 until that call.
	 */
	private double price;
	private String originStationCode;
	private String destinationStationCode;
	private String serialNumber;

	public void setRouteInfo(String lineCode, String runCode, String originDate) {
		this.lineCode = lineCode;
		this.runCode = runCode;
		this.originDate = originDate;
	}

	/**
	 * Argument order does not follow field order. originStationCode is the ninth parameter,
	 * between departureDateTime and arrivalCity, and destinationStationCode is the last. All
	 * thirteen are Strings, so a swapped position still compiles.
	 */
	public void setDepartureInfo(String serialNumber, String departureDate, String departurePoleCode,
								 String destinationPoleCode, String tripType, String departureCity,
								 String departureStation, String departureDateTime, String originStationCode,
								 String arrivalCity, String arrivalStation, String arrivalDate, String destinationStationCode) {
		this.serialNumber = serialNumber;
		this.departureDate = departureDate;
		this.departurePoleCode = departurePoleCode;
		this.destinationPoleCode = destinationPoleCode;
		this.tripType = tripType;
		this.departureCity = departureCity;
		this.departureStation = departureStation;
		this.departureDateTime = departureDateTime;
		this.arrivalCity = arrivalCity;
		this.arrivalStation = arrivalStation;
		this.arrivalDate = arrivalDate;
		this.originStationCode = originStationCode;
		this.destinationStationCode = destinationStationCode;
	}

	public void setDiscountInfo(String discountCard, String linkedTicket, String seatNumber) {
		this.discountCard = discountCard;
		this.linkedTicket = linkedTicket;
		this.seatNumber = seatNumber;
	}

	/**
	 * category is stored as given; getCategory upper-cases it on every read.
	 */
	public void setPriceInfo(String tariff, String category, double price) {
		this.tariff = tariff;
		this.category = category;
		this.price = price;
	}

	public String getRunCode() {
		return runCode;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public String getTariff() {
		return tariff;
	}

	public String getDiscountCard() {
		return discountCard;
	}

	public String getDepartureCity() {
		return departureCity;
	}

	public String getDepartureStation() {
		return departureStation;
	}

	public String getDepartureDateTime() {
		return departureDateTime;
	}

	public String getArrivalCity() {
		return arrivalCity;
	}

	public String getArrivalStation() {
		return arrivalStation;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public double getPrice() {
		return price;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Requires category to have been set by setPriceInfo or by deserialization, because a null
	 * makes toUpperCase throw NullPointerException. Case mapping uses the default locale.
	 */
	public String getCategory() {
		return category.toUpperCase();
	}

	/**
	 * The clone is shallow, but every field is a String or a double. The copy therefore shares
	 * only immutable values, and a setter called on one object leaves the other unchanged.
	 */
	public Ticket copy() {
		Ticket ticket = null;

		try {
			ticket = (Ticket)this.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ticket;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getDestinationStationCode() {
		return destinationStationCode;
	}

	public String getOriginStationCode() {
		return originStationCode;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getRun() {
		return run;
	}

	public String getAssignedNumber() {
		return assignedNumber;
	}

	public String getDeparture() {
		return departure;
	}

	public String getArrival() {
		return arrival;
	}

	public String getSeat() {
		return seat;
	}

	public String getRequestedSeat() {
		return requestedSeat;
	}

	/**
	 * These setters each overwrite one value first set by setDepartureInfo or setDiscountInfo,
	 * leaving the rest of that group untouched.
	 */
	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public void setDepartureDateTime(String departureDateTime) {
		this.departureDateTime = departureDateTime;
	}

	public void setDiscountCard(String discountCard) {
		this.discountCard = discountCard;
	}
}
