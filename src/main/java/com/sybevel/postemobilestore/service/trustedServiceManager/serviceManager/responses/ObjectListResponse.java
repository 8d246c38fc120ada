/*
 * Gson-mapped reply whose JSON "response" array is read into a list of CardConfiguration objects,
 * on top of whatever ServiceResponse holds.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.CardConfiguration;

import java.util.List;

public class ObjectListResponse extends ServiceResponse {

    /**
     * Gson leaves this null when the reply has no response member, and the getter hands it out as
     * is.
     */
    @SerializedName("response")
    private List<CardConfiguration> items;

    public List<CardConfiguration> getItems() {
        return items;
    }
}
