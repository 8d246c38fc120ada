/*
 * Adds a purchase key, serialized as "purchaseKey", to the ICCID request. InquiryPinTask takes
 * this type as its input.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request;

import com.google.gson.annotations.SerializedName;

public class InquiryPinRequest extends IccidRequest {
    @SerializedName("purchaseKey")
    private String purchaseKey;

    public InquiryPinRequest(String iccid, String purchaseKey) {
            super(iccid);
        this.purchaseKey = purchaseKey;
    }
}
