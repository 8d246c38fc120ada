/*
 * Token ID and user ID parsed from JSON. Both stay null unless set, and VersionCheckTask checks
 * each one before caching a session.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenCredentials implements Serializable {

    @SerializedName("tokenId")
    private String tokenId;

    @SerializedName("userId")
    private String userId;

    public String getTokenId() {
        return tokenId;
    }

    public String getUserId() {
        return userId;
    }
}
