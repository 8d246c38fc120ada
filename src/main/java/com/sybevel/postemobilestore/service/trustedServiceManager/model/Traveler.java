/*
 * Passenger data built in the app for sending as JSON. The constructor maps a sex flag to "MR" or
 * "MS" and a carrier index to a frequent-flyer program code. Session phone and email have no
 * @SerializedName and are set through separate setters after construction.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Traveler implements Serializable {

    /**
     * Index 0 is null, so carrier 0 means no frequent-flyer program. Indexes 1 to 3 select a code,
     * and any other index throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private static final String[] CARRIER_CODES = { null, "IG", "BA", "IB" };

    private String sessionPhone;

    private String sessionEmail;

    @SerializedName("namePrefix")
    private String namePrefix;

    @SerializedName("givenName")
    private String givenName;

    @SerializedName("surname")
    private String surname;

    @SerializedName("birthdate")
    private String birthdate;

    @SerializedName("rph")
    private String rph;

    @SerializedName("frequentFlyerProgram")
    private String frequentFlyerProgram;

    @SerializedName("frequentFlyerCode")
    private String frequentFlyerCode;

    @SerializedName("passengerInformation")
    private Passenger passengerInformation;

    /*
     * Constructors
     */

    public Traveler(boolean sex, String name, String surname, String birthdate, String rph, int carrier, String card, Passenger passengerInformation) {
        // A true flag gives "MR" and false gives "MS".
        this.namePrefix = sex ? "MR" : "MS";
        this.givenName = name;
        this.surname = surname;
        this.birthdate = birthdate;
        this.rph = rph;
        this.frequentFlyerProgram = CARRIER_CODES[carrier];
        this.frequentFlyerCode = card;
        this.passengerInformation = passengerInformation;
    }

    /*
     * Public Methods
     */

    public String getSessionPhone() {
        return sessionPhone;
    }

    /**
     * For example, "+39123" becomes "0039123". A null argument throws NullPointerException.
     */
    public void setSessionPhone(String sessionPhone) {
        // The phone number is stored with "00" in place of "+"
        this.sessionPhone = sessionPhone.replace("+", "00");
    }

    public String getSessionEmail() {
        return sessionEmail;
    }

    public void setSessionEmail(String sessionEmail) {
        this.sessionEmail = sessionEmail;
    }

    /*
     * Getters
     */

    public String getRph() {
        return rph;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getSurname() {
        return surname;
    }

}
