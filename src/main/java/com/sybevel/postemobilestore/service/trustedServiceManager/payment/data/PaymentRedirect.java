/*
 * Gson-mapped entry of a start-payment reply that describes the gateway redirect. Every field is
 * filled from its JSON key, but redirectUrl is the only one this class exposes through a getter.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.payment.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentRedirect implements Serializable
{
    /**
     * Boxed Long, so an absent key leaves it null rather than zero.
     */
    @SerializedName("paymentGatewayOrderId")
    private Long paymentGatewayOrderId;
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
}
