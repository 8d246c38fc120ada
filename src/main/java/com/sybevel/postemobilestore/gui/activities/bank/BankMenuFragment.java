/*
 * Shows the bank menu as an expandable list whose groups come from the label, icon and sub-entry
 * resource arrays. Expanding any group collapses all the others. onResume resets the list so that
 * only the first group is open. The microphone menu item hands voice recognition to the hosting
 * MainActivity.
 */
package com.sybevel.postemobilestore.gui.activities.bank;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class BankMenuFragment extends Fragment {

	protected ExpandableListView menuList;
	protected SettingsAdapter menuAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.explistview_alone, container, false);
		menuList = (ExpandableListView) view.findViewById(R.id.expandableListView);
		ImageUtils.setGroupIndicatorBounds((Context) getActivity(), menuList);
		menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning true marks the tap as handled. A selectable child is consumed here,
				// and a non-selectable one is left to the list's default click handling.
				return ((ListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable();
			}
		});
		menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// For a group, returning true stops ExpandableListView from toggling it. Tapping a
				// selectable group therefore never expands or collapses it, and only
				// non-selectable groups open on tap.
				return ((ListItem) parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
			}
		});

		menuList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// The loop reads the group count from the adapter on each pass and collapses every
				// index except the one just expanded. Opening group 2 while group 0 is open
				// therefore closes group 0.
				for (int i = 0; i < menuList.getExpandableListAdapter().getGroupCount(); i++) {
					if (groupPosition != i) {
						menuList.collapseGroup(i);
					}
				}
			}
		});

		menuAdapter = new SettingsAdapter(getActivity());
		menuList.setAdapter(menuAdapter);
		TypedArray menuIcons = getResources().obtainTypedArray(R.array.menuBankIcon);
		TypedArray menuSel = getResources().obtainTypedArray(R.array.menuBankSub);
		menuAdapter.addResourceGroups(getResources().getStringArray(R.array.menuBankLabel), menuIcons, menuSel);
		// The arrays are recycled right after addResourceGroups, so the adapter must read their values
		// there and not keep the arrays.
		menuSel.recycle();
		menuIcons.recycle();

		// Without this call the fragment's menu callbacks, including onOptionsItemSelected below,
		// would not be invoked.
		setHasOptionsMenu(true);
		((BaseActivity) getActivity()).getApp().trackScreen("MenuBankFragment");

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every group is collapsed, then the first group is expanded, each time onResume() runs.
		for (int i = 0; i < menuList.getExpandableListAdapter().getGroupCount(); i++) {
			menuList.collapseGroup(i);
		}
		// expandGroup fires the expand listener, which collapses the others again. This line
		// assumes the adapter has at least one group.
		menuList.expandGroup(0);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cast assumes the fragment is hosted by MainActivity; any other host throws
		// ClassCastException here.
		if (item.getItemId() == R.id.microphone) {
			((MainActivity) getActivity()).startVoiceRecognition();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
