/*
 * An ArrowedItem built only from a String text, with an optional left icon resource; it adds no
 * behaviour of its own.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

public class SimpleTextItem extends ArrowedItem {

	public SimpleTextItem(FragmentActivity activity, Serializable data, String text) {
		super(activity, data, text);
	}

	public SimpleTextItem(FragmentActivity activity, Serializable data, String text, int iconId) {
		super(activity, data, text, iconId);
	}
}
