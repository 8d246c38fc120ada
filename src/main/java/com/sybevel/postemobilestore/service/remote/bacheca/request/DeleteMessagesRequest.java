/*
 * Carries a bulk delete body: Gson writes the context and the message id list under the names
 * context and list, and the session id goes to the ServiceRequest base.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;

import java.util.List;

public class DeleteMessagesRequest extends ServiceRequest {
    @SerializedName("context")
    private String context;
    @SerializedName("list")
    private List<String> messageIds;

    public DeleteMessagesRequest(String sessionid, String context, List<String> messages){
        super(sessionid);
        this.context = context;
        this.messageIds = messages;
    }
}
