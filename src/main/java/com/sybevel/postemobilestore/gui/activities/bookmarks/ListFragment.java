/*
 * Bookmark list screen built on SelectableListFragment. onCreateView sets the inherited
 * action-mode and search fields and the pull-to-refresh colours. It registers this fragment for
 * clicks and long clicks and fills a BookmarkAdapter with two default items. A tap finishes the
 * host activity, unless an action mode is active; then the row's icon flips and selection passes
 * to the superclass. A long press flips the icon before the superclass starts selection.
 */
package com.sybevel.postemobilestore.gui.activities.bookmarks;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.toolkit.fragment.SelectableListFragment;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ListFragment  extends SelectableListFragment<BookmarkItem> {

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.list_fragment, container, false);
        setHasOptionsMenu(true);

        // These inherited fields configure the selection action mode and search menu.
        // confirmLabelResId receives a colour int resolved from pm_azzurro_scuro.
        actionMenuId = R.menu.menu_selectall_delete_cab;
        confirmLabelResId = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.pm_azzurro_scuro);
        titleResId = null;
        subtitleResId = R.string.cab_title_one_element;
        footerResId = R.string.cab_title_elements;
        searchMenuId = R.id.searchItem;

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.pm_blue, R.color.pm_yellow, R.color.pm_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        listView = (ListView) root.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The list always starts with two default BookmarkItem entries.
        List<BookmarkItem> items = new ArrayList<>();
        items.add(new BookmarkItem());
        items.add(new BookmarkItem());

        this.adapter = new BookmarkAdapter(getActivity(), items);

        listView.setAdapter(adapter);

        getActivity().invalidateOptionsMenu();
        return root;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside an action mode a tap closes the screen. Inside one, the icon flip accompanies
        // the selection toggle handled by the superclass.
        if (actionMode != null) {
            ImageUtils.flipHorizontally((Activity) getActivity(), (View) view.findViewById(R.id.imageView));
            super.onItemClick(parent, view, position, id);
        } else {
            getActivity().finish();
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The flip runs only when a long press can start a new action mode, that is when a menu is
        // configured and none is active. The superclass decides the return value.
        if (actionMenuId != null && actionMode == null)
            ImageUtils.flipHorizontally((Activity) getActivity(), (View) view.findViewById(R.id.imageView));
        return super.onItemLongClick(parent, view, position, id);
    }

    @Override
    public void deleteSelected() {
    }
}
