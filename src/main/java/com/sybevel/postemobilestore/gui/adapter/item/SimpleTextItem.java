package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.h;

import java.io.Serializable;

/**
 * Adds no behaviour. It only exposes ArrowedItem's text-based constructors.
 */
public class SimpleTextItem extends ArrowedItem {

	public SimpleTextItem(h activity, Serializable data, String text) {
		super(activity, data, text);
	}

	public SimpleTextItem(h activity, Serializable data, String text, int iconId) {
		super(activity, data, text, iconId);
	}
}
