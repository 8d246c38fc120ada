/*
 * Request body for the bonus lookup. It carries the serialized product id and installed asset id,
 * plus an asset id that RetrieveBonusService copies back into the response.
 */
package com.sybevel.postemobilestore.service.network.bonus.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

public class BonusRequest extends UserSession {

    @SerializedName("RetrieveInstalledAssetId")
    private Long installedAssetId;

    @SerializedName("ProductId")
    private Long productId;

    private String assetId;

    public BonusRequest(Long productId, String assetId) {
        this.productId = productId;
        this.assetId = assetId;
    }

    public Long getProductId() {
        return productId;
    }

    public String getAssetId() {
        return assetId;
    }

    /**
     * RetrieveBonusService sets this from the session's subscriber id just before the request is
     * sent.
     */
    public void setInstalledAssetId(Long installedAssetId) {
        this.installedAssetId = installedAssetId;
    }
}
