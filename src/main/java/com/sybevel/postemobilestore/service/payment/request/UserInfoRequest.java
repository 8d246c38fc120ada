/*
 * Request body with secure user info and a fiscal code; unlike the other requests it has getters
 * as well as setters, so its values can be read back after being set or parsed.
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

public class UserInfoRequest {

    @SerializedName("secureUserInfo")
    private String secureUserInfo;

    @SerializedName("fiscalCode")
    private String fiscalCode;

    public String getSecureUserInfo() {
        return secureUserInfo;
    }

    public void setSecureUserInfo(String secureUserInfo) {
        this.secureUserInfo = secureUserInfo;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }
}
