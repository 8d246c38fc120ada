package com.sybevel.postemobilestore.service.trustedServiceManager.payment.data;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Only redirectUrl has a getter; the other fields are kept so the whole entry is held.
 */
public class PaymentRedirect implements Serializable
{
    /**
     * A boxed Long, so an absent id stays null rather than 0.
     */
    @c(a = "paymentGatewayOrderId")
    private Long paymentGatewayOrderId;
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

    public String getRedirectUrl()
    {
        return redirectUrl;
    }
}
