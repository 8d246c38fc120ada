/*
 * Envelope reply holding raw credential and EPP strings. cardInfo and receiptInfo are derived
 * objects, built when the setters are called with a string to parse.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;

public class PaymentPayloadResponse extends ResponseEnvelope {
    @SerializedName("payloadCredentialData")
    private String credentialData;
    @SerializedName("payloadEppData")
    private String eppData;

    private CardInfo cardInfo;
    private ReceiptInfo receiptInfo;

    public String getCredentialData() {
        return credentialData;
    }

    public String getEppData() {
        return eppData;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    /**
     * Replaces any earlier CardInfo by parsing the given text; fields missing from it become empty
     * strings.
     */
    public void setCardInfo(String credential) {
        cardInfo = new CardInfo(credential);
    }

    public ReceiptInfo getReceiptInfo() {
        return receiptInfo;
    }

    public void setReceiptInfo(String receipt) {
        receiptInfo = new ReceiptInfo(receipt);
    }

}
