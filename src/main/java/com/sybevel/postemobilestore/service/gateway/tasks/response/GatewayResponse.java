/*
 * Parsed gateway reply with the session cookie, encryption key, user access profile, virtual SIM
 * state and token credentials. Fields start as empty strings or fresh objects, so they keep those
 * values when the JSON omits them. refresh must run after parsing, or UserAccessInfo detail
 * getters return nothing and the session reads as expired.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.tasks.request.DeviceIdInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("serial")
public class GatewayResponse extends ServiceResponse {

    /**
     * Stays 0 until refresh sees a non-empty cookie, so until then the session reads as expired.
     */
    private long lastRefreshTime;

    public void refresh() {
	    userAccessInfo.loadDetailMap();

	    if(sessionCookie != null && !sessionCookie.isEmpty())
                lastRefreshTime = System.currentTimeMillis();
    }

    // Sessions are considered expired 30 minutes after the last refresh
    public boolean isSessionExpired() {
        // 30*60*1000 = 1,800,000 ms. A session refreshed at t is still live at t+1,800,000 and
        // expired at t+1,800,001, because the test is strictly greater.
        return (System.currentTimeMillis() - lastRefreshTime) > 30*60*1000;
    }

	public String getEncryptionKey() {
		return encryptionKey;
	}

    /**
     * The SHA-256 digest of the key's default-charset bytes is 32 bytes, giving a 256-bit AES key
     * that is rebuilt on every call.
     */
    public SecretKeySpec buildAesKey() throws NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] key = sha.digest(getEncryptionKey().getBytes());
        return new SecretKeySpec(key, "AES");
    }

	public String getApplicationId() {
		return applicationId;
	}

	public String getSessionCookie() {
		return sessionCookie;
	}

	public VirtualSimInfo getVirtualSimInfo() {
		return virtualSimInfo;
	}

	public void setVirtualSimInfo(VirtualSimInfo virtualSimInfo) {
		this.virtualSimInfo = virtualSimInfo;
	}

	public UserAccessInfo getUserAccessInfo() {
		return userAccessInfo;
	}


    public TokenCredentials getTokenInfo() {
        return tokenInfo;
    }

    @SerializedName("encryptionKey")
	private String encryptionKey = "";

	@SerializedName("applicationId")
	private String applicationId = "";

	@SerializedName("sessionCookie")
	private String sessionCookie = "";

	@SerializedName("virtualSimInfoBean")
	private VirtualSimInfo virtualSimInfo = new VirtualSimInfo();

	@SerializedName("userAccessInfoBean")
	private UserAccessInfo userAccessInfo = new UserAccessInfo();

	@SerializedName("tokenInfo")
	private TokenCredentials tokenInfo = new TokenCredentials();

	@SerializedName("deviceIdInfo")
	private DeviceIdInfo deviceIdInfo = new DeviceIdInfo();

}
