/*
 * Extends ServiceResponse with a secureCode string taken from the JSON key secureCode.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class VerifyChallengeResponse extends ServiceResponse {
    @SerializedName("secureCode")
    private String secureCode;
}
