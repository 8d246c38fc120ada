/*
 * Carries context and message id as positional values, which setKeys names context and idMessage,
 * in that order.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.request;

import com.sybevel.postemobilestore.service.remote.ServiceRequest;

public class DeleteMessageRequest extends ServiceRequest {
    public DeleteMessageRequest(String sessionId, String context, String messageId) {
        super(sessionId, context, messageId);
        super.setKeys("context", "idMessage");
    }
}
