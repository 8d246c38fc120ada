/*
 * Builds the transport menu as an expandable list. A SettingsAdapter is filled from three parallel
 * resource arrays: labels, icons and sub-entries. Each click listener returns the clicked item's
 * isSelectable. ExpandableListView treats a true return as handled and skips its default
 * behaviour, so selectable groups do not expand or collapse on tap. On every resume the list is
 * reset so that only the first group is open.
 */
package com.sybevel.postemobilestore.gui.activities.transport;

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

public class TransportMenuFragment extends Fragment {
    protected ExpandableListView expandableList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.explistview_alone, container, false);
        expandableList = (ExpandableListView) v.findViewById(R.id.expandableListView);
        ImageUtils.setGroupIndicatorBounds((Context) getActivity(), expandableList);
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true consumes the child click; non-selectable children fall through to
                // the list's default handling.
                return ((ListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable();
            }
        });
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int index, long id) {
                // Returning true consumes the group click, which also stops the default
                // expand/collapse for selectable groups.
                return ((ListItem) parent.getExpandableListAdapter().getGroup(index)).isSelectable();
            }
        });
        SettingsAdapter sa = new SettingsAdapter(getActivity());
        expandableList.setAdapter(sa);
        TypedArray icons = getResources().obtainTypedArray(R.array.menuTransportIcon);
        TypedArray subs = getResources().obtainTypedArray(R.array.menuTransportSub);
        // The three arrays are read by position together, so they must keep the same order and
        // length.
        sa.addResourceGroups(getResources().getStringArray(R.array.menuTransportLabel), icons, subs);
        // TypedArrays must be recycled after use; this happens only after addResourceGroups has
        // read them.
        subs.recycle();
        icons.recycle();

        ((BaseActivity) getActivity()).getApp().trackScreen("MenuInfoServicesFragment");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // collapse everything, leaving only the first group open
        expandableList.expandGroup(0);
        for (int i = 0; i < expandableList.getExpandableListAdapter().getGroupCount(); i++) {
            expandableList.collapseGroup(i);
        }
        // Group 0 ends up expanded even if it was collapsed before, because this call runs after
        // the loop closed every group including it.
        expandableList.expandGroup(0);
    }
}
