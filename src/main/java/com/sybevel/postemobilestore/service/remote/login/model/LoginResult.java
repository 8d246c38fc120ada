package com.sybevel.postemobilestore.service.remote.login.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.util.Date;

/**
 * A BancoPosta online (BPOL) session: user id, the signed user info the gateway takes as
 * secureUserInfo, and the session id of the notice board. loginDate is when it was obtained.
 */
public class LoginResult extends ServiceResponse {

    @SerializedName("userId")
    private String userId;

    @SerializedName("signedUserInfo")
    private String signedUserInfo;

    @SerializedName("sessionId")
    private String sessionId;

    private Date loginDate = new Date();

    public LoginResult() {
    }

    public LoginResult(String userId, String signedUserInfo, String sessionId) {
        this.userId = userId;
        this.signedUserInfo = signedUserInfo;
        this.sessionId = sessionId;
        setSuccess(true);
    }

    public String getUserId() {
        return userId;
    }

    public String getSignedUserInfo() {
        return signedUserInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Date getLoginDate() {
        return loginDate;
    }
}
