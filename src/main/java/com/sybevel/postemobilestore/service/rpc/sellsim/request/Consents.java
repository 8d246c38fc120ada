/*
 * Consent flags serialized as Privacy and Advertising; SendSellingSimRequest passes primitive
 * booleans, so both are autoboxed and are never null on that path.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Consents implements Serializable {

    @SerializedName("Privacy")
    private Boolean privacy;

    @SerializedName("Advertising")
    private Boolean advertising;

    public Consents(Boolean privacy, Boolean advertising) {
        this.privacy = privacy;
        this.advertising = advertising;
    }
}
