/*
 * Base request body for TransferTo calls, adding the ICCID and destination MSISDN to the inherited
 * credentials.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.transferTo.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class TransferToRequest extends CredentialsRequest {

    @SerializedName("iccid")
    private String iccid;

    @SerializedName("destinationMsisdn")
    private String destinationMsisdn;

    public TransferToRequest(String iccid, String destinationMsisdn) {
        this.iccid = iccid;
        this.destinationMsisdn = destinationMsisdn;
    }

}
