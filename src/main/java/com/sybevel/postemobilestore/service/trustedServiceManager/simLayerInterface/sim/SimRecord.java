/*
 * Mutable holder pairing a long timestamp with an int status, with no behavior beyond its getters
 * and setters.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim;

public class SimRecord {
    private long timestamp;
    private int status;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
