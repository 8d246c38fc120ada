package com.sybevel.postemobilestore.service.gateway;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every app gateway request. ServiceTask sets the credentials just before sending.
 */
public class CredentialsRequest implements Serializable {

    @SerializedName("applicationCredentials")
    private ApplicationCredentials applicationCredentials;

    public void setCredentials(ApplicationCredentials applicationCredentials) {
        this.applicationCredentials = applicationCredentials;
    }

    public ApplicationCredentials getCredentials() {
        return applicationCredentials;
    }
}
