package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * Response adding challengeCode to the base ServiceResponse.
 */
public class RequestChallengeResponse extends ServiceResponse {
    @c(a = "challengeCode")
    private String challengeCode;

    /**
     * Nothing in this class assigns challengeCode, so this returns null unless it is filled in
     * from outside.
     */
    public String getChallengeCode() {
        return challengeCode;
    }
}
