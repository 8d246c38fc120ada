/*
 * Wraps a body under SynchListaTagliRequestBean carrying a payment method, a beneficiary MSISDN
 * (sent as msisdnBeneficiario) and a provider (sent as gestore) on top of the envelope.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class ListaTagliRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchListaTagliRequestBean")
    private ListaTagliBody body = new ListaTagliBody();

    public class ListaTagliBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("paymentMethod")
        private String paymentMethod;

        @com.google.gson.annotations.SerializedName("msisdnBeneficiario")
        private String beneficiaryMsisdn;

        @com.google.gson.annotations.SerializedName("gestore")
        private String provider;

        protected ListaTagliBody() {
            super(null, null);
        }
    }
}
