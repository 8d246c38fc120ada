/*
 * Request body for sending a message: the ICCID and destination MSISDN from the parent, plus the
 * message text and a transaction id.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.request;

import com.google.gson.annotations.SerializedName;

public class SendMessageRequest extends TransferToRequest {

    @SerializedName("message")
    private String message;

    @SerializedName("transactionId")
    private String transactionId;

    public SendMessageRequest(String iccid, String destinationMsisdn, String message, String transactionId) {
        super(iccid, destinationMsisdn);
        this.message = message;
        this.transactionId = transactionId;
    }

}
