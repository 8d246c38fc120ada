/*
 * Request for option action info. It wraps the action and product id in an ActionInfo and carries
 * the installed asset id, which the service fills in before sending.
 */
package com.sybevel.postemobilestore.service.network.optionaction.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

public class OptionActionInfoRequest extends UserSession {

    @SerializedName("RetrieveInstalledAssetId")
    private Long installedAssetId;

    @SerializedName("ActionInfo")
    private ActionInfo actionInfo;

    public OptionActionInfoRequest(String action, String productId) {
        this.actionInfo = new ActionInfo(action, productId);
    }

    public void setInstalledAssetId(Long installedAssetId) {
        this.installedAssetId = installedAssetId;
    }
}
