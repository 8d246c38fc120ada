/*
 * Shows a fixed menu as an expandable list inside a fragment. onCreate may first start
 * SelfcareMainActivity when the arguments carry a drawer flag, and it sets the activity title.
 * onCreateView inflates the list, fills a SettingsAdapter from three parallel resource arrays and
 * records a screen view. onResume leaves every group collapsed. The hosting activity must be a
 * BaseActivity, because onCreateView casts it to reach the app's tracking call.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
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

public class SimServicesFragment extends Fragment {
    protected ExpandableListView expandableListView;
    protected SettingsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Missing arguments and a missing flag both count as false, so the fragment then just
        // shows its menu; when the flag is set, SelfcareMainActivity is started while this
        // fragment is still being created.
        if (bundle != null && bundle.getBoolean("NAVIGATION_DRAWER_KEY", false)) {
            startActivity(new Intent(getActivity(), SelfcareMainActivity.class));
        }

        getActivity().setTitle("Servizi SIM");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.explistview_alone, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);

        ImageUtils.setGroupIndicatorBounds(getActivity(), expandableListView);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Children are cast to ListItem. Returning true marks the click as handled, so a
                // selectable child consumes it and a non-selectable one falls back to the list's
                // default handling.
                return ((ListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable();
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Headers follow the same rule: a selectable group consumes the click, which also
                // stops the list from expanding or collapsing it.
                return ((ListItem) parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
            }
        });

        adapter = new SettingsAdapter(getActivity());
        expandableListView.setAdapter(adapter);

        // Labels, icons and subs are read as parallel arrays. The TypedArrays are recycled right
        // after addResourceGroups, so they cannot be used after that call.
        TypedArray icons = getResources().obtainTypedArray(R.array.menuMobileIcon);
        TypedArray subs = getResources().obtainTypedArray(R.array.menuMobileSub);
        adapter.addResourceGroups(getResources().getStringArray(R.array.menuMobileLabel), icons, subs);
        subs.recycle();
        icons.recycle();

        ((BaseActivity)getActivity()).getApp().trackScreen("MenuMobileFragment");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on each resume, so coming back to the fragment shows no open group, whatever
        // was expanded before.
        expandableListView.expandGroup(0);
        // collapse all groups, the first one included
        for (int pos = 0; pos < expandableListView.getExpandableListAdapter().getGroupCount(); pos++) {
            expandableListView.collapseGroup(pos);
        }
    }
}
