/*
 * Holds a person's registry data (names, personal ID, email, gender, birth details, identity
 * document and residence) as plain strings that Gson maps to and from the JSON keys named in each
 * SerializedName. The same type is read from replies by AnagraphicResponse and PaymentResponse and
 * embedded in outgoing CardRequest and ServiceRequest bodies. Only a few fields have getters, and
 * email is the only one with a setter, so the rest are filled only by deserialization.
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnagraphicInfo {

	/**
	 * Public and with a getter, unlike the private authorizations list; its AuthorizationAOM items
	 * offer a value setter, so callers can change entries in the list they get back.
	 */
	@SerializedName("authorizationsAOM")
    public ArrayList<AuthorizationAOM> authorizationsAOM;

    @SerializedName("firstName")
	private String firstName;

    @SerializedName("name")
	private String name;

    @SerializedName("personalID")
    private String personalID;

    @SerializedName("email")
    private String email;

    @SerializedName("gender")
    private String gender;

    @SerializedName("birthCity")
    private String birthCity;

    @SerializedName("birthProvince")
    private String birthProvince;

    @SerializedName("birthCountry")
    private String birthCountry;

    /**
     * Dates here are strings, so their format is whatever the JSON carries; nothing parses or
     * checks them.
     */
    @SerializedName("birthDate")
    private String birthDate;

    @SerializedName("documentType")
    private String documentType;

    @SerializedName("documentNumber")
    private String documentNumber;

    @SerializedName("documentDate")
    private String documentDate;

    @SerializedName("documentExp")
    private String documentExp;

    @SerializedName("streetType")
    private String streetType;

    @SerializedName("address")
    private String address;

    @SerializedName("addressNum")
    private String addressNum;

    @SerializedName("city")
    private String city;

    @SerializedName("province")
    private String province;

    @SerializedName("zip")
    private String zip;

    @SerializedName("country")
    private String country;

    @SerializedName("authorizations")
	private ArrayList<Authorization> authorizations;

	public String getFirstName() {
		return firstName;
	}

	public String getName() {
		return name;
	}

    public String getPersonalID() {
        return personalID;
    }

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthDate() {
		return birthDate;
	}

    public ArrayList<AuthorizationAOM> getAuthorizationsAOM() {
        return authorizationsAOM;
    }

}
