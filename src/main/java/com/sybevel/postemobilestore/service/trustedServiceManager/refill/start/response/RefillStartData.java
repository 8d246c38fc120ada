/*
 * Gson-mapped entry of a refill start reply with the same keys as PaymentRedirect, though the
 * order id is a string here. Getters expose only the redirect URL and payment id, and unlike
 * PaymentRedirect this class is not Serializable.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.response;

import com.google.gson.annotations.SerializedName;

public class RefillStartData {
    @SerializedName("paymentGatewayOrderId")
    private String paymentGatewayOrderId;
    @SerializedName("paymentId")
    private String paymentId;
    @SerializedName("enrolementStatus")
    private String enrolementStatus;
    @SerializedName("authenticationStatus")
    private String authenticationStatus;
    @SerializedName("authenticationCode")
    private String authenticationCode;
    @SerializedName("brand")
    private String brand;
    @SerializedName("redirectUrl")
    private String redirectUrl;

    public String getRedirectUrl()
    {
        return redirectUrl;
    }

    public String getPaymentId()
    {
        return paymentId;
    }
}
