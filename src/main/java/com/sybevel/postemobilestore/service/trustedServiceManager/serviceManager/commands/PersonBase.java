/*
 * Common personal fields of wallet documents, kept as plain strings with no parsing or checks, so
 * dates and gender keep whatever format the caller sets. Subclasses add their own fields and
 * supply getKind. Gson includes these inherited fields when it serializes a subclass, under the
 * keys given by @SerializedName.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

/**
 * Personal data of a document kept in the SIM wallet; sent as the JSON additionalInfo of the card.
 */
public abstract class PersonBase implements java.io.Serializable {

    /**
     * Subclasses may expose this under another name, as IssuedDocument does with its licence
     * number.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("surname")
    private String surname;

    @SerializedName("birthDate")
    private String birthDate;

    @SerializedName("birthPlace")
    private String birthPlace;

    /**
     * Left null unless set; Gson with its default settings leaves null fields out of its output.
     */
    @SerializedName("gender")
    private String gender;

    /** Wallet card id of this kind of document. */
    public abstract int getKind();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
