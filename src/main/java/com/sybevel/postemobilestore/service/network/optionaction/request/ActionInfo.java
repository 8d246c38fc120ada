/*
 * Pair of an action name and a product id, serialized as the nested ActionInfo object of
 * OptionActionInfoRequest. It has no getters.
 */
package com.sybevel.postemobilestore.service.network.optionaction.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActionInfo implements Serializable {

    @SerializedName("Action")
    private String action;

    @SerializedName("ProductId")
    private String productId;

    public ActionInfo(String action, String productId) {
        this.action = action;
        this.productId = productId;
    }
}
