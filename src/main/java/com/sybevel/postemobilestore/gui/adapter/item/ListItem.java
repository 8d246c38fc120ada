/*
 * Base for one row in a list of mixed row kinds. Each subclass inflates its own view, fills that
 * view from its fields, reports a view type and says whether it can be selected. This class holds
 * the activity and an optional Serializable payload.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.Serializable;

public abstract class ListItem {

    /**
     * Subclasses index this table, and entry n holds n, so the value getViewType returns equals
     * the index used.
     */
    public static final byte[] viewTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    protected FragmentActivity activity;
    protected Serializable data;

    /**
     * Package-private, so only classes in this package can call it.
     */
    ListItem(FragmentActivity activity, Serializable data) {
        this.activity = activity;
        this.data = data;
    }

    public Serializable getData() {
        return data;
    }

    public abstract View createView();

    public abstract void bindView(View view);

    public abstract int getViewType();

    public abstract boolean isSelectable();
}
