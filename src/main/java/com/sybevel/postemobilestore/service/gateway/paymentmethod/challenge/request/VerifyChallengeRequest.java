/*
 * Request body for verifying a challenge. A bean under VerifyChallengeRequestBean carries
 * challengeCode, responseCode, fiscalCode, aliasPostamat, secureUserInfo and transactionId next to
 * the inherited CredentialsRequest fields. Its challengeCode key matches the one
 * RequestChallengeResponse reads, and its transactionId key matches RequestChallengeRequest's.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class VerifyChallengeRequest extends CredentialsRequest {
    @SerializedName("VerifyChallengeRequestBean")
    private VerifyChallengeRequestBean requestBean;

    /**
     * Passes the six strings to the bean in the same order it receives them. Since every parameter
     * is a String, a swapped argument still compiles, so callers must keep this order.
     */
    public VerifyChallengeRequest(String challengeCode, String responseCode, String fiscalCode,
                                  String aliasPostamat, String secureUserInfo, String transactionId) {
        requestBean = new VerifyChallengeRequestBean(challengeCode, responseCode,
                fiscalCode, aliasPostamat, secureUserInfo, transactionId);
    }

    /**
     * A private inner class that can be reached only through the outer constructor, with no
     * accessors.
     */
    private class VerifyChallengeRequestBean implements Serializable{
        @SerializedName("challengeCode")
        private String challengeCode;
        @SerializedName("responseCode")
        private String responseCode;
        @SerializedName("fiscalCode")
        private String fiscalCode;
        @SerializedName("aliasPostamat")
        private String aliasPostamat;
        @SerializedName("secureUserInfo")
        private String secureUserInfo;
        @SerializedName("transactionId")
        private String transactionId;

        VerifyChallengeRequestBean(String challengeCode, String responseCode, String fiscalCode,
                                   String aliasPostamat, String secureUserInfo, String transactionId) {
            this.challengeCode = challengeCode;
            this.responseCode = responseCode;
            this.fiscalCode = fiscalCode;
            this.aliasPostamat = aliasPostamat;
            this.secureUserInfo = secureUserInfo;
            this.transactionId = transactionId;
        }
    }
}
