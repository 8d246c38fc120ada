/*
 * Shows the recharge menu as an expandable list whose groups come from three parallel resource
 * arrays (labels, icons, subtitles) given to a SettingsAdapter. A group or child click is consumed
 * only when the tapped item is selectable. As the SerializableChecker, check turns an Integer
 * drawable id into a launch of PPRechargeActivity, adding IS_MINI for the mini entry. As the
 * SerializableFilter, accept rejects every item.
 */
package com.sybevel.postemobilestore.gui.activities.recharge;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.listeners.SerializableChecker;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;

public class MenuRechargeActivity extends BaseActivity implements SerializableFilter, SerializableChecker {

    protected ExpandableListView listView;
    protected SettingsAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explistview_alone);
        listView = findViewById(R.id.expandableListView);
        ImageUtils.setGroupIndicatorBounds(this, listView);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
                // Returning true reports the child click as handled, so only selectable items
                // consume it.
                return (((ListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable());
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
                // Returning true for a selectable group stops the list from expanding or
                // collapsing that group itself.
                return ((ListItem) parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
            }
        });

        adapter = new SettingsAdapter(this);
        listView.setAdapter(adapter);

        final TypedArray iconTp = getResources().obtainTypedArray(R.array.menuRechargeIcon);
        final TypedArray subTp = getResources().obtainTypedArray(R.array.menuRechargeSub);

        adapter.addResourceGroups(getResources().getStringArray(R.array.menuRechargeLabel), iconTp, subTp);

        // Both arrays are recycled only after addResourceGroups has been given them, and must not
        // be read afterwards.
        subTp.recycle();
        iconTp.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Expand the first group, then show every group collapsed
        listView.expandGroup(0);
        // The loop covers every group the adapter reports, so group 0, just expanded, ends
        // collapsed too.
        for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    @Override
    public boolean check(Serializable item) {
        // The item must be an Integer drawable id, or the cast fails; ids other than the two below
        // start nothing.
        int menu = (Integer) item;
        if (menu == R.drawable.ic_small_rechargepp) {
            startActivity(new Intent(this, PPRechargeActivity.class));
        } else if (menu == R.drawable.ic_small_miniricarica) {
            startActivity(new Intent(this, PPRechargeActivity.class).putExtra("IS_MINI", true));
        }
        // False is returned whether or not an activity was started.
        return false;
    }

    @Override
    public boolean accept(Serializable item) {
        return false;
    }
}
