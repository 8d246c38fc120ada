/*
 * Builds the OTP request body, and its main work is deriving otpSessionId. The first constructor
 * makes a fresh id from the transaction id, while the second raises the trailing counter of a
 * previous id. Both uppercase the fiscal code and send the full transactionId alongside.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;
import java.util.Locale;

public class RequestOtpRequest extends CredentialsRequest {
    @SerializedName("RequestOtpRequestBean")
    private RequestOtpRequestBean requestBean;

    public RequestOtpRequest(String transactionId, String fiscalCode, String ppAlias) {
        // Session id: "6", at most the first 15 characters of the transaction id, then the counter "_01"
        String transactionIdCut = (transactionId.length() > 15)
                ? transactionId.substring(0, 15)
                : transactionId;
        // Example: the 18-character transactionId ABCDEFGHIJKLMNOPQR is cut to ABCDEFGHIJKLMNO,
        // giving 6ABCDEFGHIJKLMNO_01. A null transactionId throws at length().
        String sessionId = "6" + transactionIdCut + "_" + "01";

        // Uppercasing uses the device's default locale; a null fiscal code is kept null instead of
        // throwing.
        String fiscalCodeUpper = (fiscalCode != null)
                ? fiscalCode.toUpperCase(Locale.getDefault())
                : null;
        requestBean = new RequestOtpRequestBean(sessionId, fiscalCodeUpper, ppAlias, transactionId);
    }

    /**
     * previousSessionId must be non-null and non-empty, because the counter is read with charAt at
     * its last index.
     */
    public RequestOtpRequest(String transactionId, String fiscalCode, String ppAlias,
                             String previousSessionId) {
        // The new session id is the previous one with its last digit incremented
        int sessionCounter = Character.getNumericValue(previousSessionId.charAt(previousSessionId.length()-1));
        sessionCounter++;
        // Example: 6ABC_01 ends in 1, so the counter becomes 2 and the id 6ABC_02. From 6ABC_09
        // the counter reaches 10, and the id becomes 6ABC_010, one character longer.
        String sessionId = previousSessionId.substring(0, previousSessionId.length()-1) + sessionCounter;
        String fiscalCodeUpper = (fiscalCode != null)
                ? fiscalCode.toUpperCase(Locale.getDefault())
                : null;
        requestBean = new RequestOtpRequestBean(sessionId, fiscalCodeUpper, ppAlias, transactionId);
    }

    private class RequestOtpRequestBean implements Serializable {
        @SerializedName("otpSessionId")
        private String otpSessionId;
        @SerializedName("fiscalCode")
        private String fiscalCode;
        @SerializedName("ppAlias")
        private String ppAlias;
        /**
         * Carries the full, uncut transaction id, while otpSessionId holds at most its first 15
         * characters.
         */
        @SerializedName("transactionId")
        private String transactionId;

        RequestOtpRequestBean(String otpSessionId, String fiscalCode, String ppAlias, String transactionId) {
            this.otpSessionId = otpSessionId;
            this.fiscalCode = fiscalCode;
            this.ppAlias = ppAlias;
            this.transactionId = transactionId;
        }
    }
}
