package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.List;

public class PinInquiryResponse extends ServiceResponse {
    @SerializedName("response")
    private List<PinInquiryResult> response;

    /**
     * Null when the reply carried no or an empty response list; otherwise the list's first element.
     */
    public PinInquiryResult getFirstResult() {
        if (response != null && !response.isEmpty()) return response.get(0);
        return null;
    }

}
