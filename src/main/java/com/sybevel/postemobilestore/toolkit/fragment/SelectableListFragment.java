/*
 * A base list fragment that adds a search action filtering the adapter and a long-press contextual
 * action mode for selecting rows. A long press selects the pressed row and starts the mode through
 * ActionModeCallback, and while the mode is active each tap toggles a row. The callback reports
 * the chosen action through onSelectionAction, which stores the selection and calls the subclass's
 * deleteSelected when the delete item was picked. The mode is finished on pause, and
 * onSelectionModeFinished clears the adapter selection. Subclasses supply the adapter and the
 * resource-id fields, and a null id turns off the related text or feature.
 */
package com.sybevel.postemobilestore.toolkit.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.adapter.ActionModeCallback;
import com.sybevel.postemobilestore.toolkit.adapter.FilterableAdapter;
import com.sybevel.postemobilestore.toolkit.adapter.SelectionCallback;

import java.util.List;

public abstract class SelectableListFragment<T> extends Fragment
        implements MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SelectionCallback<T> {

    protected Integer searchMenuId;
    protected MenuItem searchMenuItem;
    /**
     * Each of these may stay null: a null title, subtitle or footer id passes null text to the
     * action mode callback, and a null actionMenuId means long presses start no action mode.
     */
    protected Integer titleResId;
    protected Integer subtitleResId;
    protected Integer footerResId;
    protected Integer actionMenuId;
    protected Integer cancelLabelResId;
    protected Integer confirmLabelResId;
    /**
     * A selection action whose menu item id equals this value triggers deleteSelected, and setting
     * it to null disables deletion.
     */
    protected Integer deleteItemId = AppResources.Id.deleteItem;

    /**
     * onSelectionAction sets exactly one of these two fields and clears the other: selectedItem
     * for a single item and selectedItems for two or more.
     */
    protected T selectedItem;
    protected List<T> selectedItems;

    protected FilterableAdapter<T> adapter;
    protected ActionMode actionMode;
    protected boolean multipleSelection = true;

    @Override
    public void onPause() {
        super.onPause();
        // Ends the contextual mode when the fragment leaves the foreground, so a selection mode is
        // never left open over a paused list.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (searchMenuId != null) {
            searchMenuItem = menu.findItem(searchMenuId);

            if (searchMenuItem != null) {
                // Search is offered only when there is something to filter, and a null or empty
                // adapter hides the item; the listeners are reattached each time the menu is
                // prepared.
                if (adapter != null && !adapter.isEmpty()) {
                    searchMenuItem.setVisible(true);

                    SearchView searchView = (SearchView) searchMenuItem.getActionView();
                    // Links the search view to the host activity's searchable configuration.
                    SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                    searchView.setIconifiedByDefault(false);
                    searchView.setOnQueryTextListener(this);

                    MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);

                } else {
                    searchMenuItem.setVisible(false);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (adapter != null) {
            // Each text change re-runs the adapter's Filter, which Android runs asynchronously;
            // returning true marks the change as handled.
            adapter.getFilter().filter(newText);
        }

        return true;
    }

    @Override
    public void onSelectionModeFinished(ActionMode mode) {
        // The adapter must be non-null here. Nulling actionMode lets the next long press start a
        // fresh mode.
        adapter.clearSelection();
        actionMode = null;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true allows the search item to collapse.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored outside selection mode; inside it, invalidating the mode lets the
        // callback refresh its title and menu for the new selection.
        if (actionMode != null) {
            adapter.toggleItem(position);
            actionMode.invalidate();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // While a mode is already active the long press is left unconsumed, so no second mode is
        // started.
        if (actionMode != null) {
            return false;
        }

        if (actionMenuId != null) {

            String title = null;
            String subtitle = null;
            String footer = null;

            if (titleResId != null) {
                title = getString(titleResId);
            }

            if (subtitleResId != null) {
                subtitle = getString(subtitleResId);
            }

            if (footerResId != null) {
                footer = getString(footerResId);
            }

            // The pressed row is selected before the mode starts, so the callback starts with at
            // least one selected item.
            adapter.setItemSelected(position, true);

            ActionModeCallback actionModeCallback = new ActionModeCallback<T>(
                    getActivity(), this, actionMenuId, adapter, multipleSelection, title, subtitle, footer, cancelLabelResId, confirmLabelResId);

            // The host must be an AppCompatActivity for this cast. startSupportActionMode can
            // return null, which is why invalidate is guarded; the long press is still consumed in
            // that case.
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            if (actionMode != null) {
                actionMode.invalidate();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onSelectionAction(ActionMode actionMode, MenuItem menuItem, List<T> selectedItems) {

        // A null or empty selection, or any action other than delete, returns false so the caller
        // treats the action as unhandled.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            final int itemId = menuItem.getItemId();

            // equals compares the boxed id by value, with itemId autoboxed, rather than by Integer
            // reference.
            if (deleteItemId != null && deleteItemId.equals(itemId)) {
                if (selectedItems.size() == 1) {
                    this.selectedItem = selectedItems.get(0);
                    this.selectedItems = null;
                } else {
                    this.selectedItems = selectedItems;
                    this.selectedItem = null;
                }

                deleteSelected();
                return true;
            }
        }

        return false;
    }

    public FilterableAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Called only after onSelectionAction has filled selectedItem or selectedItems.
     */
    public abstract void deleteSelected();

    public MenuItem getSearchMenuItem() {
        return searchMenuItem;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true allows the search item to expand.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView perform its default submit action.
        return false;
    }
}
