/*
 * Birthplace block mapped to City, Province and Country; with no constructor or setters, its
 * fields stay null unless Gson fills them.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class Birthplace implements Serializable {

    @SerializedName("City")
    private String city;

    @SerializedName("Province")
    private String province;

    @SerializedName("Country")
    private String country;

}
