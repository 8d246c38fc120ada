/*
 * Gson-serialized body that opens a refill. It carries the SIM serial, product, amount, payment
 * mode and the number to refill, plus whether a stored card token is used and the matching card
 * and record ids.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class RefillStartRequest extends CredentialsRequest {
    @SerializedName("iccid")
    private String iccid;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productDescription")
    private String productDescription;
    @SerializedName("amount")
    private long amount;
    /**
     * A string here, unlike the int paymentMode in StartPaymentRequest.
     */
    @SerializedName("paymentMode")
    private String paymentMode;
    @SerializedName("refillMsisdn")
    private String refillMsisdn;
    /**
     * This flag and the int ids below are primitives, so they default to false or zero and are
     * never null in the body.
     */
    @SerializedName("useToken")
    private boolean useToken;
    /**
     * An int here, whereas StartPaymentRequest holds cardId as a long.
     */
    @SerializedName("cardId")
    private int cardId;
    @SerializedName("recordId")
    private int recordId;

    public RefillStartRequest(String iccid, String productCode, String productDescription, long amount, String paymentMode, String refillMsisdn, boolean useToken, int cardId, int recordId) {
        this.iccid = iccid;
        this.productCode = productCode;
        this.productDescription = productDescription;
        this.amount = amount;
        this.paymentMode = paymentMode;
        this.refillMsisdn = refillMsisdn;
        this.useToken = useToken;
        this.cardId = cardId;
        this.recordId = recordId;
    }
}
