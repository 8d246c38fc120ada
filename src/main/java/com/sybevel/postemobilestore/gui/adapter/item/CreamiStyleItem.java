/*
 * Row with two text views and a progress view. bindView sets no text; it only refreshes the cached
 * view tags. Whether the row can be selected is decided by the activity, which is given a fixed
 * marker number instead of the subscription passed in.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.service.subscriptions.Subscription;

public class CreamiStyleItem extends ListItem {

    public CreamiStyleItem(FragmentActivity activity, Subscription sub) {
        super(activity, sub);
        // the subscription is replaced by a fixed marker value
        this.data = 4325;
    }

    @Override
    public View createView() {
        View childView = View.inflate(activity, R.layout.item_creami_style_view, null);
        childView.setTag(R.id.textGroup, childView.findViewById(R.id.textGroup));
        childView.setTag(R.id.textGroup2, childView.findViewById(R.id.textGroup2));
        childView.setTag(R.id.progress, childView.findViewById(R.id.progress));
        return childView;
    }

    @Override
    public void bindView(View v) {
        // Stores the same views again as tags, overwriting what createView stored. The textGroup2
        // tag is not refreshed here and keeps the value set at creation.
        v.setTag(R.id.textGroup, v.findViewById(R.id.textGroup));
        v.setTag(R.id.progress, v.findViewById(R.id.progress));
    }

    @Override
    public int getViewType() {
        return viewTypes[1];
    }

    @Override
    public boolean isSelectable() {
        // The activity must implement SerializableFilter, or the cast throws ClassCastException.
        return ((SerializableFilter) activity).accept(data);
    }
}
