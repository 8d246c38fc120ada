package com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.response;

import com.google.a.a.c;

/**
 * Unlike PaymentRedirect, this is not Serializable and the order id is a String.
 */
public class RefillStartData {
    @c(a = "paymentGatewayOrderId")
    private String paymentGatewayOrderId;
    @c(a = "paymentId")
    private String paymentId;
    @c(a = "enrolementStatus")
    private String enrolementStatus;
    @c(a = "authenticationStatus")
    private String authenticationStatus;
    @c(a = "authenticationCode")
    private String authenticationCode;
    @c(a = "brand")
    private String brand;
    @c(a = "redirectUrl")
    private String redirectUrl;

    /**
     * May return null.
     */
    public String getRedirectUrl()
    {
        return redirectUrl;
    }

    /**
     * May return null; RefillStartResponse.getPaymentId maps that to "".
     */
    public String getPaymentId()
    {
        return paymentId;
    }
}
