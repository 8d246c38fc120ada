/*
 * Wraps an envelope extended with a consent flag under SynchGenerateEppServiceRequestBean; the
 * requestor and service ids pass straight through to the envelope.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class EppGenerateRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchGenerateEppServiceRequestBean")
    private EppGenerateBody body;

    public EppGenerateRequest(String requestorId, String serviceId) {
        this.body = new EppGenerateBody(requestorId, serviceId);
    }

    public EppGenerateBody getBody() {
        return this.body;
    }

    public class EppGenerateBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("consenso")
        private boolean consent;

        public EppGenerateBody(String requestorId, String serviceId) {
            super(requestorId, serviceId);
            // Consent is always true for this request and is serialized under the key consenso.
            this.consent = true;
        }
    }
}
