/*
 * The text and image for one permission popup, read from JSON by Gson, with a permission name, an
 * image URL, a title, a message and labels for the OK and cancel buttons. Every field is a plain
 * string, exposed read-only through getters and serializable.
 */
package com.sybevel.postemobilestore.permissions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PermissionPopup implements Serializable {

    @SerializedName("permission_name")
    private String permission_name;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("ok_button")
    private String ok_button;
    @SerializedName("cancel_button")
    private String cancel_button;

    public String getPermission_name() {
        return permission_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOk_button() {
        return ok_button;
    }

    public String getCancel_button() {
        return cancel_button;
    }
}
