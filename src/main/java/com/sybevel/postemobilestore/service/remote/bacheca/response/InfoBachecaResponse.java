/*
 * Maps the info reply to a status string and an InfoPayload; only the payload is exposed, and
 * whether it is present decides validity in InfoBachecaTask.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.remote.ValidationResult;

public class InfoBachecaResponse extends ValidationResult {
    @SerializedName("status")
    private String status;
    @SerializedName("payload")
    private InfoPayload payload;

    public InfoPayload getPayload(){
        return payload;
    }
}
