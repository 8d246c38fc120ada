/*
 * Holds the name and postal address of a bill payer as a plain value object. It exposes no getters
 * or setters, so in code its fields are set only by the constructor.
 */
package com.sybevel.postemobilestore.service.request;

import java.io.Serializable;

public class PaymentHolder implements Serializable {

    @com.google.gson.annotations.SerializedName("name")
    private String name;

    @com.google.gson.annotations.SerializedName("surname")
    private String surname;

    @com.google.gson.annotations.SerializedName("address")
    private String address;

    /**
     * The postal code is written under the key cap.
     */
    @com.google.gson.annotations.SerializedName("cap")
    private String postalCode;

    @com.google.gson.annotations.SerializedName("city")
    private String city;

    @com.google.gson.annotations.SerializedName("province")
    private String province;

    public PaymentHolder(String name, String surname, String address, String postalCode, String city, String province) {
        this.name = name;
        this.surname = surname;
        this.address = address;
        this.postalCode = postalCode;
        this.city = city;
        this.province = province;
    }

}
