package com.sybevel.postemobilestore.service.trustedServiceManager.payment.request;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Body for startPaymentProcess; every field is set only in the constructor.
 */
public class StartPaymentRequest implements Serializable
{
    @c(a = "iccid")
    private String iccid;
    @c(a = "imei")
    private String imei;
    @c(a = "cardId")
    private long cardId;
    @c(a = "paymentMode")
    private int paymentMode;
    @c(a = "amount")
    private long amount;
    @c(a = "productDescription")
    private String productDescription;
    @c(a = "productCode")
    private String productCode;

    /**
     * Product code comes before description here, although the fields are declared the other way
     * round.
     */
    public StartPaymentRequest(String iccid, String imei, long cardId, int paymentMode, long amount, String productCode, String productDescription)
    {
        this.iccid = iccid;
        this.imei = imei;
        this.cardId = cardId;
        this.paymentMode = paymentMode;
        this.amount = amount;
        this.productDescription = productDescription;
        this.productCode = productCode;
    }
}
