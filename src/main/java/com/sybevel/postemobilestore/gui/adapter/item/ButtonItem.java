/*
 * A row holding a single button whose label and style depend on an action string. Pressing it
 * passes the action and its OptionInfo back to the hosting activity, which must implement
 * CardFilter. The row carries no data and is never selectable.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.CardFilter;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;

public class ButtonItem extends ListItem {

	private OptionInfo target;
	private String action;

	public ButtonItem(FragmentActivity activity, String action, OptionInfo target) {
		// The data payload is null because the target is held in its own field.
		super(activity, null);
		this.action = action;
		this.target = target;
	}

	@Override
	public View createView() {
		View childView = View.inflate(activity, R.layout.item_button, null);
		childView.setTag(R.id.button, childView.findViewById(R.id.button));
		return childView;
	}

	@Override
	public void bindView(View v) {
		final Button button = (Button) v.getTag(R.id.button);

		// A new listener is attached on every bind, replacing any listener left by an item
		// previously bound to this recycled view.
		button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//call method parent
					((CardFilter) activity).matches(action, target);

				}

		});

		// Only the exact, case-sensitive string "Update" gets the update label with white text on
		// the focused background. Every other action string gets the delete label with blue text
		// on the unfocused background.
		if(action.equals("Update")){
			button.setText(activity.getString(R.string.update));
			button.setBackgroundResource(R.drawable.btn_focus);
			button.setTextColor(activity.getResources().getColor(android.R.color.white));
		} else {
			button.setText(activity.getString(R.string.delete));
			button.setBackgroundResource(R.drawable.btn_notfocus);
			button.setTextColor(activity.getResources().getColor(R.color.pm_blue));
		}

	}

	@Override
	public int getViewType() {
		return viewTypes[0];
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
}
