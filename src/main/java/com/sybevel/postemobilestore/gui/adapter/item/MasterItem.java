/*
 * Group header row with a title, an optional left icon, and a second line. The second line is
 * swapped for a progress spinner when the row is built from the loading string resource.
 * createView caches the title, subtitle and progress views as tags. bindView sets the icon,
 * visibility and text of each on every call. Whether the row can be selected is decided by the
 * activity through SerializableChecker.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.SerializableChecker;

import java.io.Serializable;

public class MasterItem extends ListItem {

    private String text, subtitle;
    private ColorFilter colorFilter;
    /**
     * textRes stays 0 when the String constructor is used, so such rows never enter the loading
     * state.
     */
    private int iconRes, textRes;

    public MasterItem(FragmentActivity activity, Serializable data, int textRes) {
        super(activity, data);
        this.textRes = textRes;
        this.text = activity.getString(textRes);
    }

    public MasterItem(FragmentActivity activity, Serializable data, String text) {
        super(activity, data);
        this.text = text;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Zero means no icon; it must be set before the row is bound to show.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public View createView() {
        View childView = View.inflate(activity, R.layout.item_master, null);
        childView.setTag(R.id.textGroup, childView.findViewById(R.id.textGroup));
        childView.setTag(R.id.textGroup2, childView.findViewById(R.id.textGroup2));
        childView.setTag(R.id.progress, childView.findViewById(R.id.progress));
        return childView;
    }

    @Override
    public void bindView(View v) {
        ((TextView) v.getTag(R.id.textGroup)).setText(text);
        // The else branch clears compound drawables left by another row that used this view.
        if (iconRes != 0) {
            Drawable icon = activity.getResources().getDrawable(iconRes);
            icon.setColorFilter(colorFilter);
            ((TextView) v.getTag(R.id.textGroup)).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else {
            ((TextView) v.getTag(R.id.textGroup)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // new MasterItem(a, d, R.string.loading) shows the spinner and hides the subtitle. Any
        // other id, or the String constructor with textRes 0, hides the spinner and shows the
        // subtitle.
        if (textRes == R.string.loading) {
            ((ProgressBar) v.getTag(R.id.progress)).setVisibility(View.VISIBLE);
            ((TextView) v.getTag(R.id.textGroup2)).setVisibility(View.GONE);
        } else {
            ((ProgressBar) v.getTag(R.id.progress)).setVisibility(View.GONE);
            ((TextView) v.getTag(R.id.textGroup2)).setVisibility(View.VISIBLE);
            ((TextView) v.getTag(R.id.textGroup2)).setText(subtitle);
        }
    }

    @Override
    public int getViewType() {
        return viewTypes[7];
    }

    @Override
    public boolean isSelectable() {
        // Unlike the other selectable items, this one requires the activity to implement
        // SerializableChecker, or the cast throws ClassCastException.
        return ((SerializableChecker) activity).check(data);
    }
}
