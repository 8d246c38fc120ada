/*
 * Identity document block mapped to Type, Number, IssueDate, ExpirationDate, IssuePlace and
 * Issuer. The dates are plain strings with no format enforced, and with no setters every field
 * stays null unless Gson fills it.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class DocumentInfo implements Serializable {

    @SerializedName("Type")
    private String type;

    @SerializedName("Number")
    private String number;

    @SerializedName("IssueDate")
    private String issueDate;

    @SerializedName("ExpirationDate")
    private String expirationDate;

    @SerializedName("IssuePlace")
    private String issuePlace;

    @SerializedName("Issuer")
    private String issuer;
}
