/*
 * List row with a main text, an optional left icon and a subtitle line. createView inflates the
 * layout and caches its two text views as tags keyed by their own ids. bindView reads them back
 * from those tags, so it only works on views that createView produced. Whether the row can be
 * selected is decided by the hosting activity, which must implement SerializableFilter.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;

import java.io.Serializable;

public class ArrowedItem extends ListItem {

    private String text, subtitle;
    /**
     * Zero means no icon: setCompoundDrawablesWithIntrinsicBounds treats resource id 0 as no
     * drawable, so the first two constructors show plain text.
     */
    private int iconRes;

    public ArrowedItem(FragmentActivity activity, Serializable data, int textRes) {
        super(activity, data);
        // The string is resolved once here, and the resource id is not kept.
        this.text = activity.getString(textRes);
    }

    public ArrowedItem(FragmentActivity activity, Serializable data, String text) {
        super(activity, data);
        this.text = text;
    }

    public ArrowedItem(FragmentActivity activity, Serializable data, String text, int iconRes) {
        super(activity, data);
        this.text = text;
        this.iconRes = iconRes;
    }

    @Override
    public View createView() {
        View childView = View.inflate(activity, R.layout.item_slave_plr_hor_arrowed, null);
        childView.setTag(R.id.textChild1, childView.findViewById(R.id.textChild1));
        childView.setTag(R.id.textChild2, childView.findViewById(R.id.textChild2));

        return childView;
    }

    @Override
    public void bindView(View v) {
        TextView textChild1 = ((TextView) v.getTag(R.id.textChild1));
        // The left drawable is set on every bind, so a recycled view always drops or replaces the
        // icon of the row it showed before.
        textChild1.setText(text);
        textChild1.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        ((TextView) v.getTag(R.id.textChild2)).setText(subtitle);
    }

    @Override
    public int getViewType() {
        return viewTypes[4];
    }

    @Override
    public boolean isSelectable() {
        // Throws ClassCastException if the activity does not implement SerializableFilter. The
        // activity decides on this item's data payload.
        return ((SerializableFilter) activity).accept(data);
    }

    /**
     * Only takes effect on the next bindView. Until it is called, bindView sets a null subtitle
     * and the second line shows empty.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getText() {
        return text;
    }
}
