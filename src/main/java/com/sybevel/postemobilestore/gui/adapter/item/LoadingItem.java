/*
 * Non-selectable status row with a title, an optional subtitle and a progress spinner. The spinner
 * is shown only when the row was built from the loading string resource. It carries no data.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

public class LoadingItem extends ListItem {

    private String text, subtitle;
    private int messageRes;

    public LoadingItem(FragmentActivity activity, int textRes) {
        super(activity, null);
        this.text = activity.getString(textRes);
        // Only this constructor records a resource id. The String constructor leaves messageRes at
        // 0.
        this.messageRes = textRes;
    }

    public LoadingItem(FragmentActivity activity, String text) {
        super(activity, null);
        this.text = text;
    }


    @Override
    public View createView() {
        View childView = View.inflate(activity, R.layout.item_slave_plr_hor_arrowless, null);
        childView.setTag(R.id.textChild1, childView.findViewById(R.id.textChild1));
        childView.setTag(R.id.textChild2, childView.findViewById(R.id.textChild2));
        childView.setTag(R.id.progress, childView.findViewById(R.id.progress));
        return childView;
    }

    @Override
    public void bindView(View v) {
        ((TextView) v.getTag(R.id.textChild1)).setText(text);
        ((TextView) v.getTag(R.id.textChild2)).setText(subtitle);
        // The check compares resource ids, not text. new LoadingItem(a, R.string.loading) shows
        // the spinner. Any other id, or a row built from a String, hides it, even if the text
        // matches.
        if (messageRes == R.string.loading) {
            ((ProgressBar) v.getTag(R.id.progress)).setVisibility(View.VISIBLE);
        } else {
            ((ProgressBar) v.getTag(R.id.progress)).setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType() {
        return viewTypes[5];
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Applied on the next bindView; until it is called, the second line is set to null and shows
     * empty.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
