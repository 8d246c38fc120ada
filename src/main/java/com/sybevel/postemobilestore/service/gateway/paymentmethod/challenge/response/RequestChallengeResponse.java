/*
 * Response type that adds one field to ServiceResponse: challengeCode, read from the JSON key of
 * the same name.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class RequestChallengeResponse extends ServiceResponse {
    @SerializedName("challengeCode")
    private String challengeCode;

    /**
     * Returns null when the reply had no challengeCode key.
     */
    public String getChallengeCode() {
        return challengeCode;
    }
}
