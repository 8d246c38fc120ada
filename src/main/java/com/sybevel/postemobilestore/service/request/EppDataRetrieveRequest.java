/*
 * Wraps a bare envelope, carrying only requestor id, service id, creation timestamp and the
 * inherited digest fields, under the key SynchRetrieveEppDataServiceRequestBean.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class EppDataRetrieveRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchRetrieveEppDataServiceRequestBean")
    private RequestEnvelope body;

    public EppDataRetrieveRequest(String requestorId, String serviceId) {
        this.body = new RequestEnvelope(requestorId, serviceId);
    }

    public RequestEnvelope getBody() {
        return this.body;
    }
}
