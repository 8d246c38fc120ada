/*
 * Base body of a ServiceTask call. Gson serializes its fields into the request JSON, and keys and
 * values, paired by index, become query parameters. Only subclasses and this package can set keys,
 * through setKeys.
 */
package com.sybevel.postemobilestore.service.remote;

import java.io.Serializable;

public class ServiceRequest implements Serializable {

    private String sessionId;

    private String[] keys;

    private String[] values;

    public ServiceRequest() {
    }

    public ServiceRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    public ServiceRequest(String sessionId, String... values) {
        this.sessionId = sessionId;

        this.values = values;
    }

    public String getSessionId() {
        return sessionId;
    }

    String[] getKeys() {
        return keys;
    }

    protected void setKeys(String... keys) {
        this.keys = keys;
    }

    public String[] getValues() {
        return values;
    }

}
