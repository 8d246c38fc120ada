/*
 * Builds the OTP verification body: a bean under VerifyOtpRequestBean holding the entered otp with
 * otpSessionId, prefix and phoneNumber (the same keys OtpResponse exposes). It also holds the
 * uppercased fiscal code, ppAlias, secureUserInfo and transactionId.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;
import java.util.Locale;

public class VerifyOtpRequest extends CredentialsRequest {
    @SerializedName("VerifyOtpRequestBean")
    private VerifyOtpRequestBean requestBean;

    /**
     * The parameter order differs from the bean constructor's order, and every value is a String,
     * so a misplaced argument still compiles. Each value must be mapped by name: otpCode becomes
     * otp, and transactionId moves from first to last.
     */
    public VerifyOtpRequest(String transactionId, String otpCode, String otpSessionId, String fiscalCode,
                            String prefix, String phoneNumber, String ppAlias, String secureUserInfo) {
        // Unlike RequestOtpRequest there is no null check here, so fiscalCode must be non-null;
        // case mapping uses the default locale.
        String fiscalCodeUpper = fiscalCode.toUpperCase(Locale.getDefault());
        requestBean = new VerifyOtpRequestBean(fiscalCodeUpper, otpCode, otpSessionId,
                phoneNumber, ppAlias, prefix, secureUserInfo, transactionId);
    }

    private class VerifyOtpRequestBean implements Serializable{
        @SerializedName("fiscalCode")
        private String fiscalCode;
        @SerializedName("otp")
        private String otp;
        @SerializedName("otpSessionId")
        private String otpSessionId;
        @SerializedName("phoneNumber")
        private String phoneNumber;
        @SerializedName("ppAlias")
        private String ppAlias;
        @SerializedName("prefix")
        private String prefix;
        @SerializedName("secureUserInfo")
        private String secureUserInfo;
        @SerializedName("transactionId")
        private String transactionId;

        VerifyOtpRequestBean(String fiscalCode, String otp, String otpSessionId, String phoneNumber,
                             String ppAlias, String prefix, String secureUserInfo, String transactionId) {
            this.fiscalCode = fiscalCode;
            this.otp = otp;
            this.otpSessionId = otpSessionId;
            this.phoneNumber = phoneNumber;
            this.ppAlias = ppAlias;
            this.prefix = prefix;
            this.secureUserInfo = secureUserInfo;
            this.transactionId = transactionId;
        }
    }
}
