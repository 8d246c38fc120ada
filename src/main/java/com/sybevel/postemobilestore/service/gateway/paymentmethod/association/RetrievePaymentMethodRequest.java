/*
 * Request body that nests a UserInfoRequest under the JSON key RetrievePaymentMethodRequestBean.
 * Unlike the other association requests here, it also exposes a getter for the bean.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.payment.request.UserInfoRequest;

public class RetrievePaymentMethodRequest extends CredentialsRequest {
    @SerializedName("RetrievePaymentMethodRequestBean")
    private UserInfoRequest retrievePaymentMethodRequestBean;

    /**
     * Returns null until the setter has been called.
     */
    public UserInfoRequest getRetrievePaymentMethodRequestBean() {
        return retrievePaymentMethodRequestBean;
    }

    public void setRetrievePaymentMethodRequestBean(UserInfoRequest retrievePaymentMethodRequestBean) {
        this.retrievePaymentMethodRequestBean = retrievePaymentMethodRequestBean;
    }
}
