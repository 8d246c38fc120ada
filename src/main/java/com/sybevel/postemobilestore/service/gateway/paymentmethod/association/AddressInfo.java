package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Address data embedded in SendPinRequest. All seven values are stored as given, with no null
 * checks or trimming.
 */
public class AddressInfo implements Serializable {
    @c(a = "firstName")
    private String firstName;
    @c(a = "surname")
    private String surname;
    @c(a = "address")
    private String address;
    @c(a = "city")
    private String city;
    @c(a = "country")
    private String country;
    @c(a = "zipCode")
    private String zipCode;
    @c(a = "district")
    private String district;

    /**
     * Argument order is firstName, surname, address, city, country, zipCode, district. Every
     * parameter is a String, so a swap compiles silently.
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
