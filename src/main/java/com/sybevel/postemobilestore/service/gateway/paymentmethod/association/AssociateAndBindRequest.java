/*
 * Request body that carries the CredentialsRequest fields plus a ServiceRequest nested under the
 * JSON key AssociateAndBindRequestBean, which Gson reads from the private field.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.payment.request.ServiceRequest;

public class AssociateAndBindRequest extends CredentialsRequest {
    @SerializedName("AssociateAndBindRequestBean")
    private ServiceRequest associateAndBindRequestBean;

    /**
     * Call this before serialization, or the bean field stays null.
     */
    public void setAssociateAndBindRequestBean(ServiceRequest associateAndBindRequestBean) {
        this.associateAndBindRequestBean = associateAndBindRequestBean;
    }
}
