/*
 * Request body that nests an NfcRequest under the JSON key DeassociateAndUnbindRequestBean next to
 * the CredentialsRequest fields it inherits.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.payment.request.NfcRequest;

public class DeassociateAndUnbindRequest extends CredentialsRequest {
    @SerializedName("DeassociateAndUnbindRequestBean")
    private NfcRequest deassociateAndUnbindRequestBean;

    /**
     * Sets the nested bean; until this is called the field remains null.
     */
    public void setDeassociateAndUnbindRequestBean(NfcRequest deassociateAndUnbindRequestBean) {
        this.deassociateAndUnbindRequestBean = deassociateAndUnbindRequestBean;
    }
}
