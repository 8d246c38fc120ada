/*
 * Identifier block used by both the balance inquiry and the tariff check requests, written under
 * the JSON names given by @SerializedName. Each constructor fills a different subset of the four
 * fields and leaves the rest null, so the caller picks the constructor that matches the ids a
 * service expects.
 */
package com.sybevel.postemobilestore.service.balance.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestInfo implements Serializable {
    @SerializedName("RetrieveCustomerDataId")
    private Long retrieveCustomerDataId;
    @SerializedName("RetrieveOfferId")
    private Long retrieveOfferId;
    @SerializedName("ServiceId")
    private String serviceId;
    @SerializedName("SearchId")
    private Long searchId;

    /**
     * Sets the service, search and customer-data ids, while the offer id stays null.
     */
    public RequestInfo(String serviceId, Long searchId, Long retrieveCustomerDataId) {
        this.serviceId = serviceId;
        this.searchId = searchId;
        this.retrieveCustomerDataId = retrieveCustomerDataId;
    }

    public RequestInfo(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Sets only the two retrieval ids; serviceId stays null, so getServiceId() returns null for
     * objects built this way.
     */
    public RequestInfo(Long retrieveCustomerDataId, Long retrieveOfferId) {
        this.retrieveCustomerDataId = retrieveCustomerDataId;
        this.retrieveOfferId = retrieveOfferId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
