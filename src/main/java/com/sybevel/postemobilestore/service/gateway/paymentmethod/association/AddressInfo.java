/*
 * Holds a person's name and postal address as seven strings. Gson writes each one under the JSON
 * key named in its annotation, and SendPinRequest nests the whole object under the key
 * AddressInfo.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("surname")
    private String surname;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("zipCode")
    private String zipCode;
    @SerializedName("district")
    private String district;

    /**
     * Copies every argument as given, with no trimming or checks. There are no setters, so the
     * address cannot change once it is built.
     */
    public AddressInfo(String firstName, String surname, String address, String city, String country, String zipCode, String district) {
        this.firstName = firstName;
        this.surname = surname;
        this.address = address;
        this.city = city;
        this.country = country;
        this.zipCode = zipCode;
        this.district = district;
    }
}
