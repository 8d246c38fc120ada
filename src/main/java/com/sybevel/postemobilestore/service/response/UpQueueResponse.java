/*
 * Gson model of a reply listing Office queues from "upQueueList" and CollectionPoint entries from
 * "cpList" inside "outsourcedResponse"; callers read them through getResult() and the two list
 * getters.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.List;

/**
 * Uffici con coda e punti di raccolta.
 */
public class UpQueueResponse extends ServiceResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private UpQueueResult result;

    public UpQueueResult getResult() {
        return result;
    }

    public class UpQueueResult extends ServiceResponse {
        @SerializedName("timedOut")
        private boolean timedOut;
        @SerializedName("upQueueList")
        private List<Office> upQueues;

        @SerializedName("cpList")
        private List<CollectionPoint> collectionPoints;

        /**
         * Returns the parsed list itself, or null when the key was absent from the JSON.
         */
        public List<Office> getUpQueues() {
            return upQueues;
        }

        public List<CollectionPoint> getCollectionPoints() {
            return collectionPoints;
        }
    }
}
