/*
 * Request body for PIN management, nested under ManagePinRequestBean. The constructor stores
 * values as given. ManagePinTask later rewrites them through the bean's setters: both PIN fields
 * are hashed with the user id, and a blank new PIN or transaction id becomes null.
 */
package com.sybevel.postemobilestore.service.gateway.vsim.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class ManagePinRequest extends CredentialsRequest {

    @SerializedName("ManagePinRequestBean")
    private ManagePinBean bean;

    public ManagePinRequest(String transactionId, String pinDigest, String newPinDigest) {
        super();
        this.bean = new ManagePinBean(transactionId,pinDigest,newPinDigest);
    }

    public ManagePinBean getBean(){
        return this.bean;
    }

    /**
     * A public non-static inner class, so each bean belongs to its enclosing request. Its setters
     * exist so the task can rewrite fields in place instead of building a new bean.
     */
    public class ManagePinBean implements Serializable {

        @SerializedName(value = "transactionId")
        private String transactionId;

        @SerializedName(value = "pinDigest")
        private String pinDigest;
        @SerializedName(value = "newPinDigest")
        private String newPinDigest;

        public ManagePinBean(String transactionId, String pinDigest, String newPinDigest) {
            this.transactionId = transactionId;
            this.pinDigest = pinDigest;
            this.newPinDigest = newPinDigest;
        }

        public String getPinDigest() {
            return this.pinDigest;
        }
        public String getNewPinDigest() {
            return this.newPinDigest;
        }
        public String getTransactionId(){return this.transactionId;}

        public void setPinDigest(String pinDigest){this.pinDigest = pinDigest;}
        public void setNewPinDigest(String newPinDigest){this.newPinDigest = newPinDigest;}
        public void setTransactionId(String transactionId){this.transactionId = transactionId;}

    }

}
