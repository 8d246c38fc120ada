/*
 * Request body for asking a challenge: the inherited CredentialsRequest fields plus a bean under
 * RequestChallengeRequestBean holding only a transactionId.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class RequestChallengeRequest extends CredentialsRequest {
    @SerializedName("RequestChallengeRequestBean")
    private RequestChallengeRequestBean requestBean;

    /**
     * The transactionId is stored as given; a null value is kept rather than rejected.
     */
    public RequestChallengeRequest(String transactionId){
        requestBean = new RequestChallengeRequestBean(transactionId);
    }

    /**
     * A private inner class, so the bean can be built only through the outer constructor.
     */
    private class RequestChallengeRequestBean implements Serializable{
        @SerializedName("transactionId")
        private String transactionId;

        RequestChallengeRequestBean(String transactionId) {
            this.transactionId = transactionId;
        }
    }
}
