package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

@SuppressWarnings("serial")
public class PushRegistrationResponse extends ServiceResponse {
    /**
     * Null until PushRegistrationTask sets it after a successful send.
     */
    private Boolean registered;

    public Boolean getRegistered() {
        return registered;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }
}
