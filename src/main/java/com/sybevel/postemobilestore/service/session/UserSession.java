/*
 * Base request body for the gateway services, holding credentials and user data. The tasks set
 * user data from createRequestInfo just before sending, and BenefitRequest extends it with extra
 * fields.
 */
package com.sybevel.postemobilestore.service.session;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.AppCredentials;
import com.sybevel.postemobilestore.service.model2.SimProfileInfo;

import java.io.Serializable;

public class UserSession implements Serializable {
    @SerializedName("AppCredentialInfo")
    private AppCredentials appCredentials;

    @SerializedName("UserData")
    private SimProfileInfo userData;

    public void setAppCredentials(AppCredentials appCredentials) {
        this.appCredentials = appCredentials;
    }

    /**
     * Replaces any earlier user data; each task calls it on the request it is about to send.
     */
    public void setUserData(SimProfileInfo userData) {
        this.userData = userData;
    }
}
