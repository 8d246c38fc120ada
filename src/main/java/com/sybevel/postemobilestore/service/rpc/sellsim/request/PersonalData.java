/*
 * Customer personal data of a SIM sale, serialized with capitalized keys such as FiscalCode and
 * OtherPhoneNumber. Gender, birthdate, documentInfo, birthplace and homeAddress have no setters,
 * so they stay null in requests built through the constructor.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalData implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("Surname")
    private String surname;

    @SerializedName("FiscalCode")
    private String fiscalCode;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("Birthdate")
    private String birthdate;

    @SerializedName("Email")
    private String email;

    @SerializedName("OtherPhoneNumber")
    private String otherPhoneNumber;

    @SerializedName("ContactTime")
    private Long contactTime;

    @SerializedName("DocumentInfo")
    private DocumentInfo documentInfo;

    @SerializedName("Birthplace")
    private Birthplace birthplace;

    /**
     * Reuses ShippingAddress, so the home address shares its keys, including the lowercase city.
     */
    @SerializedName("HomeAddress")
    private ShippingAddress homeAddress;

    /**
     * Parameter order differs from field order: otherPhoneNumber and contactTime come before
     * email, so swapped string arguments still compile.
     */
    public PersonalData(String name, String surname, String fiscalCode, String otherPhoneNumber,
            Long contactTime, String email) {
        this.name = name;
        this.surname = surname;
        this.fiscalCode = fiscalCode;
        this.otherPhoneNumber = otherPhoneNumber;
        this.contactTime = contactTime;
        this.email = email;
    }
}
