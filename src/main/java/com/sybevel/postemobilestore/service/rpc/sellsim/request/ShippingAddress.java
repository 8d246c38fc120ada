/*
 * Address block in which postalCode travels under CAP and city under lowercase city, unlike
 * Birthplace's City; PersonalData also uses it for the home address.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class ShippingAddress implements Serializable {

    @SerializedName("Address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("CAP")
    private String postalCode;

    @SerializedName("Province")
    private String province;

    @SerializedName("Country")
    private String country;

}
