/*
 * Envelope reply for a payment amount. The total, amount, euro amount, exchange rate, currency and
 * fee are all kept as strings exactly as received. Every field has a plain getter and setter, so
 * callers can overwrite any of them.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;

public class PaymentAmountResponse extends ResponseEnvelope {

    /**
     * No numeric conversion is done on these values, so a caller that needs arithmetic must parse
     * them and handle malformed text.
     */
    @SerializedName("payloadTotalAmount")
    private String totalAmount;

    @SerializedName("payloadAmount")
    private String amount;

    @SerializedName("payloadEuroAmount")
    private String euroAmount;

    @SerializedName("payloadRateOfExchange")
    private String rateOfExchange;

    @SerializedName("payloadCurrency")
    private String currency;

    @SerializedName("payloadFee")
    private String fee;

    private String description;

    private String reference;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEuroAmount() {
        return euroAmount;
    }

    public void setEuroAmount(String euroAmount) {
        this.euroAmount = euroAmount;
    }

    public String getRateOfExchange() {
        return rateOfExchange;
    }

    public void setRateOfExchange(String rateOfExchange) {
        this.rateOfExchange = rateOfExchange;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
