/*
 * Gson model of an address search reply: a result type string plus the list of Address2 entries
 * parsed from "resultList", both read through getters.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.util.List;

public class AddressSearchResponse extends ServiceResponse {

    @SerializedName("resultType")
    private String resultType;

    @SerializedName("resultList")
    private List<Address2> results;

    public String getResultType() {
        return resultType;
    }

    public List<Address2> getResults() {
        return results;
    }
}
