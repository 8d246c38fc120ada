/*
 * Gson-mapped response envelope carrying error flags, paging counters and identifiers. The
 * no-argument constructor lets Gson create it, and any key missing from the JSON leaves its field
 * at false, 0 or null.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceResponse implements Serializable {

    @SerializedName("error")
    private boolean error;

    /**
     * pageable, last, currentPage, key, totalNumberOfObjects and samChallenge have no getter in
     * this class.
     */
    @SerializedName("pageable")
    private boolean pageable;

    @SerializedName("asynchronous")
    private boolean asynchronous;

    @SerializedName("last")
    private boolean last;

    @SerializedName("errorDescription")
    private String errorDescription;

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("totalNumberOfPages")
    private int totalNumberOfPages;

    @SerializedName("currentPage")
    private int currentPage;

    @SerializedName("key")
    private int key;

    @SerializedName("totalNumberOfObjects")
    private int totalNumberOfObjects;

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("samChallenge")
    private String samChallenge;


    public ServiceResponse() {
    }

    /**
     * Boolean getters use the get prefix rather than is. getError is false both for an explicit
     * false and for a missing error key.
     */
    public boolean getError() {
        return error;
    }

    public String getErrorDescription() {
        return this.errorDescription;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getTotalNumberOfPages() {
        return totalNumberOfPages;
    }

    public boolean getAsynchronous() {
        return asynchronous;
    }
}
