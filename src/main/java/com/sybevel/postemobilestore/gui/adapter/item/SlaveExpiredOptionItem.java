/*
 * A non-selectable list row that shows a title and a description. createView inflates the row and
 * stores its two text views as tags keyed by their own ids. bindView reads those tags back, so it
 * can fill a reused row without searching the view tree again.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

public class SlaveExpiredOptionItem extends ListItem {
    private String title, description;

    public SlaveExpiredOptionItem(FragmentActivity activity, String title, String description) {
        // The row carries no data object, so it passes null to ListItem.
        super(activity, null);
        this.title = title;
        this.description = description;
    }

    @Override
    public View createView() {
        final View view = View.inflate(activity, R.layout.item_slave_expired_option, null);
        view.setTag(R.id.title, view.findViewById(R.id.title));
        view.setTag(R.id.description, view.findViewById(R.id.description));
        return view;
    }

    @Override
    public void bindView(View view) {
        final TextView titleText = ((TextView) view.getTag(R.id.title));
        final TextView descriptionText = ((TextView) view.getTag(R.id.description));
        titleText.setText(title);
        descriptionText.setText(description);
    }

    @Override
    public int getViewType() {
        // Index 8 of viewTypes, which must stay unique to this row layout so rows are reused only
        // with matching views.
        return viewTypes[8];
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
