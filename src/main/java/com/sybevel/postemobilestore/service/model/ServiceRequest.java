/*
 * Gson model for one subscribed service entry, holding a service code, product type, product
 * detail, threshold and msisdn, all as strings. Product type has no getter, and the other fields
 * are read-only.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceRequest implements Serializable {

    @SerializedName("serviceCode")
    private String serviceCode;

    @SerializedName("productType")
    private String productType;

    @SerializedName("productDetail")
    private String productDetail;

    @SerializedName("threshold")
    private String threshold;

    @SerializedName("msisdn")
    private String msisdn;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getMsisdn() {
        return msisdn;
    }


}
