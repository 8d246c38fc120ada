/*
 * Gson model for a fee reply built on ServiceResponse. The fee, transaction id, normalized payee
 * and credit account arrive as strings and are returned unchanged by read-only getters, with no
 * parsing of the fee amount.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class FeeResponse extends ServiceResponse {

    @SerializedName("fee")
    private String fee;

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("fatturatoreNormalizzato")
    private String normalizedPayee;

    @SerializedName("ccAccredito")
    private String ccCredit;


    public String getFee() {
        return fee;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getNormalizedPayee() {
        return normalizedPayee;
    }

    public String getCcCredit() {
        return ccCredit;
    }

}
