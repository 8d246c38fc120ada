/*
 * Gson-mapped benefit block of the benefit reply, holding a description and an activation date as
 * raw strings without accessors.
 */
package com.sybevel.postemobilestore.service.benefit.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Benefit implements Serializable {
    @SerializedName("BenefitDescription")
    private String benefitDescription;

    @SerializedName("ActivationDate")
    private String activationDate;
}
