package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * Adds only secureCode to the fields inherited from ServiceResponse.
 */
public class VerifyChallengeResponse extends ServiceResponse {
    @c(a = "secureCode")
    private String secureCode;
}
