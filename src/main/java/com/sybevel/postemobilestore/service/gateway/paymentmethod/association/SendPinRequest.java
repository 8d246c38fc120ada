/*
 * Builds a request body from the inherited CredentialsRequest fields plus a bean under the key
 * SendPINRequestBean. That bean holds msisdn, iccid, fiscalCode, aliasPP, typePP and a nested
 * AddressInfo, all fixed at construction.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class SendPinRequest extends CredentialsRequest {
    @SerializedName("SendPINRequestBean")
    private SendPinRequestBean sendPinRequestBean;

    /**
     * This constructor is the only way to set the bean. Each argument passes through unchanged and
     * unchecked, and no setter exists to replace it later.
     */
    public SendPinRequest(String msisdn, String iccid, String fiscalCode, String aliasPP,
                          String typePP, AddressInfo addressInfo){
        sendPinRequestBean = new SendPinRequestBean(msisdn,
                iccid,
                fiscalCode,
                aliasPP,
                typePP,
                addressInfo);
    }

    /**
     * A private inner class, so only the outer constructor creates it; Gson writes its fields as
     * the nested JSON object.
     */
    private class SendPinRequestBean{
        @SerializedName("transactionId")
        private String transactionId;
        @SerializedName("msisdn")
        private String msisdn;
        @SerializedName("iccid")
        private String iccid;
        @SerializedName("fiscalCode")
        private String fiscalCode;
        @SerializedName("aliasPP")
        private String aliasPP;
        @SerializedName("typePP")
        private String typePP;
        /**
         * Written as a nested object under the capitalized key AddressInfo, using AddressInfo's
         * own keys.
         */
        @SerializedName("AddressInfo")
        private AddressInfo addressInfo;

        public SendPinRequestBean(String msisdn, String iccid, String fiscalCode, String aliasPP,
                                  String typePP, AddressInfo addressInfo){
            this.msisdn = msisdn;
            this.iccid = iccid;
            this.fiscalCode = fiscalCode;
            this.aliasPP = aliasPP;
            this.typePP = typePP;
            this.addressInfo = addressInfo;
        }
    }
}
