/*
 * Request body that nests a FiscalCodeRequest under the JSON key RetrieveAnagraphicInfoRequestBean
 * alongside the inherited CredentialsRequest fields.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.payment.request.FiscalCodeRequest;

public class RetrieveAnagraphicInfoRequest extends CredentialsRequest {
    @SerializedName("RetrieveAnagraphicInfoRequestBean")
    private FiscalCodeRequest retrieveAnagraphicInfoRequestBean;

    /**
     * Sets the nested bean; until this is called it is null, and there is no getter to read it
     * back.
     */
    public void setRetrieveAnagraphicInfoRequestBean(FiscalCodeRequest retrieveAnagraphicInfoRequestBean) {
        this.retrieveAnagraphicInfoRequestBean = retrieveAnagraphicInfoRequestBean;
    }
}
