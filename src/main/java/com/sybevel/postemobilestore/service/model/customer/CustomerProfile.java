/*
 * Gson-mapped customer data block with first name, last name and MSISDN profile as strings,
 * without accessors.
 */
package com.sybevel.postemobilestore.service.model.customer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerProfile implements Serializable {
    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("MsisdnProfile")
    private String msisdnProfile;

}
