/*
 * Reply model whose nested OutsourcedResponse, itself a ServiceResponse, carries a timeout flag
 * and a list of Libretto entries. No getters are declared, so these fields are set only by
 * deserialization.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.util.List;

public class OutsourcedTransactionResponse extends ServiceResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private OutsourcedResponse outsourcedResponse;


    public class OutsourcedResponse extends ServiceResponse {

        @SerializedName("timedOut")
        private boolean timedOut;

        @SerializedName("librettoRisparmio")
        private List<Libretto> librettoRisparmio;

    }

}
