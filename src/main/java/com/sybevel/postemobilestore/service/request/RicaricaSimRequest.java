/*
 * Wraps a SIM top-up body under SynchRicaricaSimRequestBean, adding a movement id (sent as
 * movementID) and a payment method to the envelope.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class RicaricaSimRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchRicaricaSimRequestBean")
    private RicaricaSimBody body = new RicaricaSimBody();

    public class RicaricaSimBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("movementID")
        private String movementId;

        @com.google.gson.annotations.SerializedName("paymentMethod")
        private String paymentMethod;

        protected RicaricaSimBody() {
            // Requestor and service ids start null; the timestamp is taken when the request is
            // constructed.
            super(null, null);
        }
    }


}
