package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

/**
 * The annotation name spells PIN in capitals, unlike the class and field names.
 */
public class SendPinRequest extends CredentialsRequest {
    @c(a = "SendPINRequestBean")
    private SendPinRequestBean sendPinRequestBean;

    /**
     * Values are stored as passed. Unlike the OTP requests, fiscalCode is not upper-cased here.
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

    private class SendPinRequestBean{
        @c(a = "transactionId")
        private String transactionId;
        @c(a = "msisdn")
        private String msisdn;
        @c(a = "iccid")
        private String iccid;
        @c(a = "fiscalCode")
        private String fiscalCode;
        @c(a = "aliasPP")
        private String aliasPP;
        @c(a = "typePP")
        private String typePP;
        @c(a = "AddressInfo")
        private AddressInfo addressInfo;

        /**
         * The AddressInfo reference is kept, not copied. transactionId is not among the parameters
         * and is not assigned by this constructor.
         */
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
