/*
 * Lists the news items of one category in an expandable list and opens the detail screen for the
 * chosen item. The category index comes from the "catPos" extra and picks one nested string array
 * of item names and one of item ids. The two arrays are kept as parallel fields, and check uses
 * them to send both the id and the display name to NewsDetailActivity. onResume collapses every
 * group, so the list is shown folded whenever the screen comes back.
 */
package com.sybevel.postemobilestore.gui.activities.mobile.news;

import android.content.Context;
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
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;

public class NewsItemActivity extends BaseActivity implements SerializableChecker {

    private ExpandableListView expandableListView;
    private SettingsAdapter adapter;
    private String[] groupNames;
    private String[] newsIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explistview_alone);
        // A missing extra falls back to category 0.
        final int catPos = getIntent().getIntExtra("catPos", 0);
        setTitle(getResources().getStringArray(R.array.newsCategoryName)[catPos]);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        ImageUtils.setGroupIndicatorBounds((Context) this, expandableListView);

        adapter = new SettingsAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so a selectable item does not expand;
                // only non-selectable items get the default expand behaviour.
                return ((ListItem) parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
            }
        });

        // Each entry of these arrays refers to a further string array, one per category. For
        // example, catPos 1 reads the array named at index 1 of each. Every category therefore
        // needs an entry in both, at the same position.
        final TypedArray tIds = getResources().obtainTypedArray(R.array.newsItemId);
        final TypedArray tNames = getResources().obtainTypedArray(R.array.newsItemName);
        groupNames = getResources().getStringArray(tNames.getResourceId(catPos, 0));
        newsIds = getResources().getStringArray(tIds.getResourceId(catPos, 0));
        tNames.recycle();
        tIds.recycle();
        adapter.addStringGroups(groupNames);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Collapsing every group means the list is shown folded again after the user returns from
        // a detail screen.
        for (int i = 0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
            expandableListView.collapseGroup(i);
        }
    }

    @Override
    public boolean check(Serializable serializable) {
        final Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("newsId", newsIds[(Integer) serializable]);
        intent.putExtra("newsName", groupNames[(Integer) serializable]);
        startActivity(intent);
        return false;
    }
}
