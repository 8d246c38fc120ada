/*
 * Non-selectable row of up to four text lines, all given in the constructor. Each line whose text
 * is null is removed from the layout. The row carries no data.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

public class TrafficEventItem extends ListItem {

    private String text1, text2, text3,text4;

    /**
     * The arguments map in order: title to textChild1, subtext1 to textChild2, subtext2 to
     * textChild3 and text to textChild4.
     */
    public TrafficEventItem(FragmentActivity activity, String title, String subtext1, String subtext2, String text) {
        super(activity, null);

        this.text1 = title;
        this.text2 = subtext1;
        this.text3 = subtext2;
        this.text4 = text;
    }

    @Override
    public View createView() {
        View childView = View.inflate(activity, R.layout.item_slave_trafficevent, null);
        childView.setTag(R.id.textChild1, childView.findViewById(R.id.textChild1));
        childView.setTag(R.id.textChild2, childView.findViewById(R.id.textChild2));
        childView.setTag(R.id.textChild3, childView.findViewById(R.id.textChild3));
        childView.setTag(R.id.textChild4, childView.findViewById(R.id.textChild4));
        return childView;
    }

    @Override
    public void bindView(View v) {
        ((TextView) v.getTag(R.id.textChild1)).setVisibility(View.VISIBLE);
        // Each line is first made visible and then hidden only if its text is null, so a line
        // hidden by an earlier item on this recycled view comes back. An empty string stays
        // visible but blank.
        if(text1 != null)
            ((TextView) v.getTag(R.id.textChild1)).setText(text1);
        else
            ((TextView) v.getTag(R.id.textChild1)).setVisibility(View.GONE);

        ((TextView) v.getTag(R.id.textChild2)).setVisibility(View.VISIBLE);
        if(text2 != null)
            ((TextView) v.getTag(R.id.textChild2)).setText(text2);
        else
            ((TextView) v.getTag(R.id.textChild2)).setVisibility(View.GONE);

        ((TextView) v.getTag(R.id.textChild3)).setVisibility(View.VISIBLE);
        if(text3 != null)
            ((TextView) v.getTag(R.id.textChild3)).setText(text3);
        else
            ((TextView) v.getTag(R.id.textChild3)).setVisibility(View.GONE);

        ((TextView) v.getTag(R.id.textChild4)).setVisibility(View.VISIBLE);
        // The null branch does not clear the text; the hidden view keeps the old text until a
        // later bind sets it.
        if(text4 != null)
            ((TextView) v.getTag(R.id.textChild4)).setText(text4);
        else
            ((TextView) v.getTag(R.id.textChild4)).setVisibility(View.GONE);
    }

    @Override
    public int getViewType() {
        return viewTypes[6];
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
