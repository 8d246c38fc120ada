/*
 * Credential block that a UserSession carries under AppCredentialInfo: application id, cookie
 * bytes and IMEI. It is set once in the constructor and has no setters.
 */
package com.sybevel.postemobilestore.service.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppCredentials implements Serializable {
    @SerializedName("ApplicationId")
    private String applicationId;

    /**
     * The constructor stores the caller's array reference; Gson writes a byte array as a JSON
     * array of numbers.
     */
    @SerializedName("Cookie")
    private byte[] cookie;

    @SerializedName("Imei")
    private String imei;

    public AppCredentials(String applicationId, byte[] cookie, String imei) {
        this.applicationId = applicationId;
        this.cookie = cookie;
        this.imei = imei;
    }
}
