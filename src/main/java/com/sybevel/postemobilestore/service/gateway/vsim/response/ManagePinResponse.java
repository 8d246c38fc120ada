/*
 * Response of PIN management, with an optional SIM info block under virtualSimInfoBean.
 * ManagePinTask copies the four fields into the account only when the block is present.
 */
package com.sybevel.postemobilestore.service.gateway.vsim.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.io.Serializable;

public class ManagePinResponse extends ServiceResponse {

    @SerializedName("virtualSimInfoBean")
    private SimInfo simInfo;

    public SimInfo getSimInfo(){
        return simInfo;
    }

    public class SimInfo implements Serializable {

        /**
         * An int here, unlike the string in VerifyPinResponse, so ManagePinTask copies it without
         * parsing.
         */
        @SerializedName("pinErrorsAllowed")
        private int pinErrorsAllowed;

        @SerializedName("iccid")
        private String iccid;

        @SerializedName("iccidStatus")
        private String iccidStatus;

        @SerializedName("pinStatus")
        private String pinStatus;

        public int getPinErrorsAllowed() {
            return this.pinErrorsAllowed;
        }

        public String getIccid(){
            return this.iccid;
        }

        public String getIccidStatus(){
            return this.iccidStatus;
        }

        public String getPinStatus(){
            return this.pinStatus;
        }

    }

}
