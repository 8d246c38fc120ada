/*
 * Request body that carries only an iccid besides the inherited credentials; the no-argument
 * constructor leaves it null until setIccid runs.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class IccidUpdateRequest extends CredentialsRequest {

    @SerializedName("iccid")
    private String iccid;

    public IccidUpdateRequest() {
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
