/*
 * Shows the post menu as an expandable list, filled through a SettingsAdapter from resource arrays
 * of labels, icons and sub-menus. onCreateView inflates the layout and sets up click handling that
 * depends on each item's selectable flag. It then loads the adapter and records the screen for
 * tracking, and onResume leaves the groups collapsed. The list and adapter fields are protected,
 * so subclasses can reach them once onCreateView has run.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class ExpandableMenuFragment extends Fragment
{
	protected ExpandableListView expandableList;
	protected SettingsAdapter menuAdapter;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View root = inflater.inflate(R.layout.explistview_alone, container, false);
    	expandableList = (ExpandableListView)root.findViewById(R.id.expandableListView);
    	ImageUtils.setGroupIndicatorBounds((Context) getActivity(), expandableList);

		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// Returning true marks the child click as handled, and the value returned is the
				// item's own selectable flag. The cast assumes every child the adapter returns is
				// a ListItem.
				return ((ListItem)parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable();
			}
		});
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// A true return consumes the click and stops the list from expanding or collapsing
				// the group, so only groups whose ListItem is not selectable toggle when tapped.
				return ((ListItem)parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
			}
		});

		menuAdapter = new SettingsAdapter(getActivity());
		expandableList.setAdapter(menuAdapter);

		//add definitions from resources:
		//label, icon, sub-menu
		TypedArray icons = getResources().obtainTypedArray(R.array.menuPostIcon);
		TypedArray subs = getResources().obtainTypedArray(R.array.menuPostSub);
		menuAdapter.addResourceGroups(getResources().getStringArray(R.array.menuPostLabel), icons, subs);
		// Both TypedArrays go back to the shared pool here, after addResourceGroups returns, so
		// the adapter must read all icon and sub-menu data during that call.
		subs.recycle();
    	icons.recycle();
		
    	//store the tag of the fragment currently shown
        ((BaseActivity)getActivity()).getApp().trackScreen("MenuPostFragment");

    	return root;
    }
    @Override
    public void onResume()
    {
    	super.onResume();
    	
		// Group 0 is expanded first, and then the loop collapses every group including 0, so each
		// resume ends with all groups closed.
		expandableList.expandGroup(0);

		for(int i = 0; i< expandableList.getExpandableListAdapter().getGroupCount(); ++i )
			expandableList.collapseGroup(i);
    }
}
