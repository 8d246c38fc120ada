/*
 * Gson model of a reply carrying a transaction id and, under "outsourcedResponse", a result with a
 * timeout flag, Office entries from "upList" and CollectionPoint entries from "cpList".
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.List;

/**
 * Elenco degli uffici e dei punti di raccolta.
 */
public class CpListResponse extends ServiceResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("outsourcedResponse")
    private CpListResult result;

    /**
     * Non-static inner class, so each instance belongs to an enclosing CpListResponse.
     */
    public class CpListResult extends ServiceResponse {
        @SerializedName("timedOut")
        private boolean timedOut;
        @SerializedName("upList")
        private List<Office> upQueues;
        @SerializedName("cpList")
        private List<CollectionPoint> collectionPoints;
    }
}
