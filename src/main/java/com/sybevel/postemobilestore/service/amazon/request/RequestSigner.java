package com.sybevel.postemobilestore.service.amazon.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.amazon.UrlSigner;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for the signed request builders. Subclasses fill params with their own keys, then call
 * build here, which adds the shared keys and signs the whole map.
 */
public class RequestSigner implements Serializable {

    @SerializedName("Service")
    private String service;

    @SerializedName("Timestamp")
    private String timestamp;

    @SerializedName("Operation")
    private String operation;

    @SerializedName("AWSAccessKeyId")
    private String accessKeyId;

    @SerializedName("AssociateTag")
    private String associateTag;

    @SerializedName("ResponseGroup")
    private String responseGroup;

    protected Map<String,String> params;

    private String method;
    private String host;
    private String path;
    private String secretKey;

    public RequestSigner(String operation, String responseGroup) {
    }

    /**
     * Adds the six shared keys to params and returns what UrlSigner.sign gives back. The shared
     * keys go in last, so a subclass key with one of these names would be overwritten. Values are
     * put as they stand, so an unset field becomes a null entry.
     */
    public String build() {
        // This only matters when build is called on this class directly; every subclass here
        // assigns a fresh map before calling up.
        if (params == null) params = new HashMap<>();
        params.put("Service", service);
        params.put("Timestamp", timestamp);
        params.put("Operation", operation);
        params.put("AWSAccessKeyId", accessKeyId);
        params.put("AssociateTag", associateTag);
        params.put("ResponseGroup", responseGroup);

        return UrlSigner.sign(secretKey, host, path, method, params);
    }

}
