/*
 * Request body pairing the inherited CredentialsRequest fields with a PaymentCardRequest placed
 * under the JSON key CheckPPRequestBean.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.payment.request.PaymentCardRequest;

public class CheckPPRequest extends CredentialsRequest {
    @SerializedName("CheckPPRequestBean")
    private PaymentCardRequest checkPPRequestBean;

    /**
     * Sets the nested bean; until this is called it stays null.
     */
    public void setCheckPPRequestBean(PaymentCardRequest checkPPRequestBean) {
        this.checkPPRequestBean = checkPPRequestBean;
    }
}
