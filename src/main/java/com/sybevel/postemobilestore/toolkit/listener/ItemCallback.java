/*
 * Callback interface that reports a selected item as an id and an extra string.
 */
package com.sybevel.postemobilestore.toolkit.listener;

public interface ItemCallback {

    public void onItemSelected(int categoryId, String extraData);
}
