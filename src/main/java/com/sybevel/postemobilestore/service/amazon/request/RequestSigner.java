/*
 * Base class of the request builders. Each subclass fills params with its own keys and then calls
 * build here. build stamps a UTC timestamp, adds the shared keys, and passes the map, secret key,
 * host, path and method to api.RequestSigner.sign. The SerializedName annotations give the fields
 * the API's member names when Gson handles the object. The timestamp field is rewritten on every
 * build.
 */
package com.sybevel.postemobilestore.service.amazon.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.ServerEndpoints;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RequestSigner implements Serializable {

    @SerializedName("Service")
    private String service = "AWSECommerceService";

    @SerializedName("Timestamp")
    private String timestamp;

    @SerializedName("Operation")
    private String operation;

    @SerializedName("AWSAccessKeyId")
    private String accessKeyId = "YOUR_ACCESS_KEY_ID";

    @SerializedName("AssociateTag")
    private String associateTag = "YOUR_ASSOCIATE_TAG";

    @SerializedName("ResponseGroup")
    private String responseGroup;

    /**
     * Filled by a subclass before it calls super.build(). It is null only when build is called on
     * a plain RequestSigner, which then sends just the shared keys.
     */
    protected Map<String,String> params;

    private String method = "GET";
    /**
     * Computed once, when the object is created, by passing this host name through
     * ServerEndpoints.host.
     */
    private String host = ServerEndpoints.host("webservices.amazon.it");
    private String path = "/onca/xml";
    private String secretKey = "YOUR_SECRET_KEY";

    public RequestSigner(String operation, String responseGroup) {
        this.operation = operation;
        this.responseGroup = responseGroup;
    }

    /**
     * Adds the six shared keys to params and returns what api.RequestSigner.sign gives back. The shared
     * keys go in last, so a subclass key with one of these names would be overwritten.
     */
    public String build() {
        if (params == null) params = new HashMap<>();
        // A new formatter on each call, so no SimpleDateFormat instance is shared between calls.
        // The pattern gives text of the form yyyy-MM-ddT14:05:09Z.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Without this the formatter would use the device's default zone, while the literal Z in
        // the pattern would still mark the time as UTC.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        timestamp = utc.format(new Date());
        params.put("Service", service);
        params.put("Timestamp", timestamp);
        params.put("Operation", operation);
        params.put("AWSAccessKeyId", accessKeyId);
        params.put("AssociateTag", associateTag);
        params.put("ResponseGroup", responseGroup);

        return com.sybevel.postemobilestore.service.api.RequestSigner.sign(secretKey, host, path, method, params);
    }

}
