/*
 * Holds three values set once in the constructor and only read afterwards. Gson writes them as
 * imei, sessionCookie and applicationId inside the applicationCredentials object of each request.
 */
package com.sybevel.postemobilestore.service.gateway;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Identifies the installation to the app gateway; sent with every request under
 * "applicationCredentials".
 */
public class ApplicationCredentials implements Serializable {

    @SerializedName("imei")
    private String imei;

    @SerializedName("sessionCookie")
    private String sessionCookie;

    @SerializedName("applicationId")
    private String applicationId;

    /**
     * The values are stored as given, nulls included. Gson's default settings leave null fields
     * out of the JSON.
     */
    public ApplicationCredentials(String imei, String sessionCookie, String applicationId) {
        this.imei = imei;
        this.sessionCookie = sessionCookie;
        this.applicationId = applicationId;
    }

    public String getImei() {
        return imei;
    }

    public String getSessionCookie() {
        return sessionCookie;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
