/*
 * Gson-mapped catalog entry with display text, an image name and an action pair, all kept as
 * strings as received.
 */
package com.sybevel.postemobilestore.service.data.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductItem implements Serializable {
    @SerializedName("sortorder")
    private String sortOrder;
    @SerializedName("actiontype")
    private String actionType;
    @SerializedName("actionkey")
    private String actionKey;
    @SerializedName("image")
    private String image;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        // Builds a server-relative path, not a full URL, so callers must add the server base. For
        // image "a.png" this gives "/applicationStoreResources/staticresources/a.png"; a missing
        // image yields ".../null".
        return "/applicationStoreResources/staticresources/" + image;
    }

    public String getDescription() {
        return description;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionKey() {
        return actionKey;
    }
}
