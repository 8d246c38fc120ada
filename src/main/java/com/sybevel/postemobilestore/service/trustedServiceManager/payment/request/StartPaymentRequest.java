/*
 * Gson-serialized body of the start-payment request, carrying SIM serial, IMEI, card, payment
 * mode, amount and product details. StartPaymentTask builds it from the session and its parsed
 * string arguments.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.payment.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartPaymentRequest implements Serializable
{
    @SerializedName("iccid")
    private String iccid;
    @SerializedName("imei")
    private String imei;
    @SerializedName("cardId")
    private long cardId;
    @SerializedName("paymentMode")
    private int paymentMode;
    @SerializedName("amount")
    private long amount;
    @SerializedName("productDescription")
    private String productDescription;
    @SerializedName("productCode")
    private String productCode;

    /**
     * Takes productCode before productDescription, the reverse of the field order. JSON keys come
     * from the annotations, so callers only need to get the argument order right.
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
