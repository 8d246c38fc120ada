/*
 * Request body that places an AuthorizationRequest under the JSON key
 * ModifyAuthorizationsRequestBean beside the fields inherited from CredentialsRequest.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.association;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.payment.request.AuthorizationRequest;

public class ModifyAuthorizationsRequest extends CredentialsRequest {
    @SerializedName("ModifyAuthorizationsRequestBean")
    private AuthorizationRequest modifyAuthorizationsRequestBean;

    /**
     * Must run before serialization, otherwise the nested bean field is null.
     */
    public void setModifyAuthorizationsRequestBean(AuthorizationRequest modifyAuthorizationsRequestBean) {
        this.modifyAuthorizationsRequestBean = modifyAuthorizationsRequestBean;
    }
}
