/*
 * Request body that adds a CardRequest, nested under the JSON key
 * AssociatePaymentMethodRequestBean, to the fields inherited from CredentialsRequest.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.payment.request.CardRequest;

public class AssociatePaymentMethodRequest extends CredentialsRequest {
    @SerializedName("AssociatePaymentMethodRequestBean")
    private CardRequest associatePaymentMethodRequestBean;

    /**
     * Until this is called the nested bean is null. The field has no getter, so its value is
     * reached only through serialization.
     */
    public void setAssociatePaymentMethodRequestBean(CardRequest associatePaymentMethodRequestBean) {
        this.associatePaymentMethodRequestBean = associatePaymentMethodRequestBean;
    }
}
