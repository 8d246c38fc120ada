/*
 * Reply to the ZennoVan check, adding an isZennoVan flag to the common ServiceResponse fields.
 */
package com.sybevel.postemobilestore.service.network.check.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

public class ZennoVanCheckResponse extends ServiceResponse {

    @SerializedName("isZennoVan")
    private Boolean zennoVan;

    /**
     * The flag is a boxed Boolean, so it is null when the reply has no isZennoVan key.
     */
    public Boolean getZennoVan() {
        return zennoVan;
    }
}
