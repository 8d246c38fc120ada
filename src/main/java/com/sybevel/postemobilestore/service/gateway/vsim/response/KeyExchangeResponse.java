/*
 * Response of the key exchange. It carries the server's VirtualSimInfo and a Base64, RSA-encrypted
 * symmetric key that KeyExchangeTask decrypts. sessionKey has no serialized name and is filled
 * locally by the task. transactionId is mapped from the reply but has no getter.
 */
package com.sybevel.postemobilestore.service.gateway.vsim.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.tasks.response.VirtualSimInfo;

public class KeyExchangeResponse extends ServiceResponse {

    @SerializedName("virtualSimInfoBean")
    private VirtualSimInfo virtualSimInfo;

    @SerializedName("simmetricKey")
    private String simmetricKey;

    /**
     * Set by KeyExchangeTask to the request's userInfo in both the exchange and the already-keyed
     * path.
     */
    private String sessionKey;

    @SerializedName("transactionId")
    private String transactionId;

    public VirtualSimInfo getVirtualSimInfo(){
        return this.virtualSimInfo;
    }

    public String getSimmetricKey(){
        return this.simmetricKey;
    }

    public String getSessionKey(){return this.sessionKey;}

    public void setSessionKey(String sessionKey) {this.sessionKey = sessionKey;}

}
