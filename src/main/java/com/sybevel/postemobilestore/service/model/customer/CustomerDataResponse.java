/*
 * Gson-mapped reply of the customer data service, with a customer profile, search info and a
 * locally stamped fetch time on top of the inherited status.
 */
package com.sybevel.postemobilestore.service.model.customer;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;

public class CustomerDataResponse extends ServiceResponse {
    @SerializedName("CustomerData")
    private CustomerProfile customerData;

    @SerializedName("SearchInfo")
    private SearchInfo searchInfo;

    /**
     * Has no serialized name; holds the epoch milliseconds set by RetrieveCustomerDataTask and
     * stays 0 until set.
     */
    private long timestamp;


    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
