/*
 * A SimpleTextItem that also stores a second string, readable through getDetail. The constructor
 * does not pass it to setSubtitle, so bindView shows it only if setSubtitle is also called.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

public class SubtitledItem extends SimpleTextItem {

	private String detail;

	public SubtitledItem(FragmentActivity activity, Serializable data, String text, String subtitle) {
		super(activity, data, text);
		this.detail = subtitle;
	}

	public String getDetail() {
		return detail;
	}
}
