/*
 * Non-selectable row with three text lines, supplied through setters after construction. bindView
 * copies them into the views that createView cached as tags. Any line not set stays null and shows
 * empty.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

import java.io.Serializable;

public class ThreeLineItem extends ListItem {

	private String text1, text2, text3;

	public ThreeLineItem(FragmentActivity activity, Serializable data) {
		super(activity, data);
	}

	@Override
	public View createView() {
		View childView = View.inflate(activity, R.layout.item_slave_3, null);
		childView.setTag(R.id.text1, childView.findViewById(R.id.text1));
		childView.setTag(R.id.text2, childView.findViewById(R.id.text2));
		childView.setTag(R.id.text3, childView.findViewById(R.id.text3));
		return childView;
	}

	@Override
	public void bindView(View v) {
		((TextView) v.getTag(R.id.text1)).setText(text1);
		((TextView) v.getTag(R.id.text2)).setText(text2);
		((TextView) v.getTag(R.id.text3)).setText(text3);
	}

    @Override
    public int getViewType() {
        return viewTypes[2];
    }

    /**
     * Takes effect on the next bindView; the setters do not refresh a view that is already bound.
     */
    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    @Override
	public boolean isSelectable() {
		return false;
	}
}
