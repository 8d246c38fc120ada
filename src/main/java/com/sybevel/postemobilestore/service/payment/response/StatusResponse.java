/*
 * Reply extending ServiceResponse with a single "statusCheck" string, exposed read-only; its
 * possible values are not checked here.
 */
package com.sybevel.postemobilestore.service.payment.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class StatusResponse extends ServiceResponse {

    @SerializedName("statusCheck")
    private String statusCheck;

    public String getStatusCheck() {
        return statusCheck;
    }
}
