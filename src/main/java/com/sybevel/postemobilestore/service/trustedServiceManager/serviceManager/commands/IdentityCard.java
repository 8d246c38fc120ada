/*
 * Adds an identity card's fields to PersonBase and reports kind 235. The document number has no
 * field of its own: getIdNumber and setIdNumber read and write PersonBase's id, so the number is
 * serialized wherever PersonBase puts id. Every other value, dates and height included, is a plain
 * string under its own JSON name.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

/**
 * Identity card (wallet card 235).
 */
public class IdentityCard extends PersonBase {

    /**
     * Serialized as city, which is separate from residenceCity below.
     */
    @SerializedName("city")
    private String city;

    @SerializedName("birthCertificate")
    private String birthCertificate;

    /**
     * Height is text, so its unit and format are whatever the source supplies.
     */
    @SerializedName("height")
    private String height;

    @SerializedName("residenceCity")
    private String residenceCity;

    @SerializedName("address")
    private String address;

    /**
     * Both dates stay strings, so ordering or expiry checks must parse them first.
     */
    @SerializedName("emissionDate")
    private String emissionDate;

    @SerializedName("expirationDate")
    private String expirationDate;

    @SerializedName("nationality")
    private String nationality;

    /**
     * Kept as received, as a string; nothing here reads or checks its value.
     */
    @SerializedName("expatriation")
    private String expatriation;

    /**
     * This field belongs to this subclass only; FiscalCardHolder keeps its own field with the same
     * JSON name.
     */
    @SerializedName("fiscalCode")
    private String fiscalCode;

    /**
     * The value the class comment gives for this card type.
     */
    @Override
    public int getKind() {
        return 235;
    }

    /** The card's number: the document's id. */
    public String getIdNumber() {
        // Reads the inherited id, so anything that reads getId sees the same value.
        return getId();
    }

    /**
     * Writing the id number overwrites PersonBase's id, so the card has no separate document
     * number and identifier.
     */
    public void setIdNumber(String idNumber) {
        setId(idNumber);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthCertificate() {
        return birthCertificate;
    }

    public void setBirthCertificate(String birthCertificate) {
        this.birthCertificate = birthCertificate;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getResidenceCity() {
        return residenceCity;
    }

    public void setResidenceCity(String residenceCity) {
        this.residenceCity = residenceCity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmissionDate() {
        return emissionDate;
    }

    public void setEmissionDate(String emissionDate) {
        this.emissionDate = emissionDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getExpatriation() {
        return expatriation;
    }

    public void setExpatriation(String expatriation) {
        this.expatriation = expatriation;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }
}
