/*
 * Gson model of a reply that carries only a transaction id and, under "outsourcedResponse", a
 * TimedOutResult holding the "timedOut" flag.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * Risposta con lo stato del timeout.
 */
public class TimedOutResponse extends ServiceResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private TimedOutResult result;

    public class TimedOutResult extends ServiceResponse{
        @SerializedName("timedOut")
        private boolean timedOut;
    }
}
