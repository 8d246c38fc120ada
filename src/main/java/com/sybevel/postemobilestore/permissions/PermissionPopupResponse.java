/*
 * Gson wrapper for the "permissions_popup" JSON array; the getter returns null if the key is
 * absent.
 */
package com.sybevel.postemobilestore.permissions;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PermissionPopupResponse {

    @SerializedName("permissions_popup")
    private ArrayList<PermissionPopup> permissions_popup;

    public ArrayList<PermissionPopup> getPermissions_popup() {
        return permissions_popup;
    }
}
