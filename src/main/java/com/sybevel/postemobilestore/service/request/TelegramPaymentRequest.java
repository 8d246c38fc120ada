/*
 * Builds a payment request from an aliasPP and an amount, written under TelegramRequestBean.
 * Unlike the other bodies, this one does not extend the envelope, so it carries no ids, timestamp
 * or digests.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class TelegramPaymentRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("TelegramRequestBean")
    private TelegramRequestBody telegramRequestBean;

    public TelegramPaymentRequest(String aliasPP, String amount) {
        telegramRequestBean = new TelegramRequestBody(aliasPP, amount);
    }

    /**
     * Private with no getters, so outside code can only supply its values through the outer
     * constructor.
     */
    private class TelegramRequestBody {

        @com.google.gson.annotations.SerializedName("aliasPP")
        private String aliasPP;

        @com.google.gson.annotations.SerializedName("amount")
        private String amount;

        TelegramRequestBody(String aliasPP, String amount){
            this.aliasPP = aliasPP;
            this.amount = amount;
        }
    }
}
