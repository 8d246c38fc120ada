/*
 * Common base for the request bodies, holding the ids, a creation timestamp and the digest, step
 * and payload fields. Ids and timestamp are fixed at construction, while pinDigest, stepId,
 * payload and requestDigest stay null until set through the setters.
 */
package com.sybevel.postemobilestore.service.request;

import java.io.Serializable;

public class RequestEnvelope implements Serializable {

    @com.google.gson.annotations.SerializedName("pinDigest")
    private String pinDigest;

    @com.google.gson.annotations.SerializedName("stepId")
    private String stepId;

    @com.google.gson.annotations.SerializedName("payload")
    private String payload;

    @com.google.gson.annotations.SerializedName("requestDigest")
    private String requestDigest;

    @com.google.gson.annotations.SerializedName("deviceId")
    private String deviceId;

    /**
     * Without SerializedName, Gson's default naming writes this as requestorId.
     */
    private String requestorId;

    @com.google.gson.annotations.SerializedName("serviceId")
    private String serviceId;

    @com.google.gson.annotations.SerializedName("timestamp")
    private long timestamp;

    public RequestEnvelope(String requestorId, String serviceId) {
        this.requestorId = requestorId;
        this.serviceId = serviceId;
        // The timestamp records when the body was built, not when it is sent, in milliseconds
        // since the epoch.
        this.timestamp = System.currentTimeMillis();
    }

    public void setPinDigest(String pinDigest) {
        this.pinDigest = pinDigest;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Boxes the primitive field, so it never returns null.
     */
    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setRequestDigest(String requestDigest) {
        this.requestDigest = requestDigest;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getRequestorId() {
        return this.requestorId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }
}
