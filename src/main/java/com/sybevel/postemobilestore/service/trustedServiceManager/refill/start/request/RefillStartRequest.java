package com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.request;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

/**
 * Unlike StartPaymentRequest, paymentMode is a String and cardId an int, so card ids must fit in
 * an int.
 */
public class RefillStartRequest extends CredentialsRequest {
    @c(a = "iccid")
    private String iccid;
    @c(a = "productCode")
    private String productCode;
    @c(a = "productDescription")
    private String productDescription;
    @c(a = "amount")
    private long amount;
    @c(a = "paymentMode")
    private String paymentMode;
    @c(a = "refillMsisdn")
    private String refillMsisdn;
    @c(a = "useToken")
    private boolean useToken;
    @c(a = "cardId")
    private int cardId;
    @c(a = "recordId")
    private int recordId;

    /**
     * Fields are set only here. Amount keeps the long type used in StartPaymentRequest.
     */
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
