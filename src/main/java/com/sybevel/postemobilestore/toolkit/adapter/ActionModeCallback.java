package com.sybevel.postemobilestore.toolkit.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * A default callback for the selection mode action mode; users can delegate there all the action mode
 * callback methods.
 * By passing a menu resource id, it will handle automatically the <i>inflate(active)/clear(inactive)</i> of its menu
 * depending on the selected items count, <i>(0, 1, &gt; 1)</i> and it will handle for you the add/remove
 * of the selected items count in your selection mode text (specify the '<i>suffix</i>' in the public constructor).
 *
 * @param <T> Type of the items managed by the adapter
 */
public class ActionModeCallback<T> implements ActionMode.Callback {
    private boolean selectionEnabled;
    private SelectionAdapter<T> adapter;
    private SelectionCallback<T> callback;
    private String title;
    private String subtitle;
    private String selectedSuffix;
    private int menuResId;
    private Activity activity;
    private Integer statusBarColor;
    /**
     * Holds the color found before a() recolored the bar. It only has meaning when that recoloring
     * ran, and onDestroyActionMode restores it under the same condition.
     */
    private int previousStatusBarColor;
    private Integer menuItemToRemove;

    /**
     * Default constructor.
     *
     * @param activity Activity whose status bar is recolored; may be <code>null</code>
     * @param callback Selection callback
     * @param menuResId Menu resource id, inflated when at least one item is selected
     * @param adapter a {@link SelectionAdapter} instance whose selection this action mode handles
     * @param selectionEnabled if <code>true</code>, the adapter enters selection mode when the action
     *                         mode is created, so that selections accumulate
     * @param title The title text; if <code>null</code>, <code>subtitle</code> is used as title
     * @param subtitle Text shown when a single item is selected: as subtitle if a title is set,
     *                 otherwise as title
     * @param suffix Text appended to the selected items count when more than one item is selected,
     *          e.g. <code>"elementi"</code> gives <code>"3 elementi"</code>; pass <code>null</code>
     *          to show no count
     * @param menuItemToRemove Id of a menu item removed when more than one item is selected; may be
     *                         <code>null</code>
     * @param statusBarColor Status bar color while the action mode is shown; may be <code>null</code>
     */
    public ActionModeCallback(Activity activity, SelectionCallback<T> callback, int menuResId,
                              SelectionAdapter<T> adapter, boolean selectionEnabled, String title,
                              String subtitle, String suffix, Integer menuItemToRemove,
                              Integer statusBarColor) {
        this.activity = activity;
        this.callback = callback;
        this.menuResId = menuResId;
        this.adapter = adapter;
        this.selectionEnabled = selectionEnabled;
        this.title = title;
        this.subtitle = subtitle;
        this.selectedSuffix = suffix;
        this.menuItemToRemove = menuItemToRemove;
        this.statusBarColor = statusBarColor;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Must run here so that selections made while the action mode is shown accumulate instead
        // of replacing each other.
        if (selectionEnabled) {
            adapter.enterSelectionMode();
        }
        if (title != null) {
            actionMode.setTitle(title);
        } else if (subtitle != null) {
            actionMode.setTitle(subtitle);
        }
        // getStatusBarColor and setStatusBarColor exist from API 21 only. The old color is read
        // before the new one is set so that it can be put back on destroy.
        if (activity != null && statusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            previousStatusBarColor = window.getStatusBarColor();
            // Without this flag the window does not draw the status bar color set next.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        // This runs on every refresh, so clearing first keeps repeated inflation from duplicating
        // menu items.
        menu.clear();
        int count = adapter.getSelectedCount();
        switch (count) {
            // With no selection, the menu stays empty.
            case 0:
                actionMode.finish();
                return true;
            case 1:
                inflater.inflate(this.menuResId, menu);
                // The single-item text goes in the subtitle when a title is set, otherwise it
                // replaces the title.
                if (subtitle != null) {
                    if (title != null) {
                        actionMode.setSubtitle(subtitle);
                    } else {
                        actionMode.setTitle(subtitle);
                    }
                }
                return true;
            default:
                inflater.inflate(this.menuResId, menu);
                // Lets an action that only applies to one item be dropped when several are
                // selected.
                if (menuItemToRemove != null) {
                    menu.removeItem(menuItemToRemove);
                }
                if (selectedSuffix != null) {
                    // For example, 3 selected with suffix "elementi" gives "3 elementi", placed
                    // like the single-item text.
                    String subText = count + " " + selectedSuffix;
                    if (title != null) {
                        actionMode.setSubtitle(subText);
                    } else {
                        actionMode.setTitle(subText);
                    }
                }
                return true;
        }

    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // May be null when nothing is selected; it is passed to the delegate unchanged.
        List<T> selectedItems = adapter.getSelectedItems();
        return callback.onSelectionAction(actionMode, menuItem, selectedItems);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Same condition as in onCreateActionMode, so a color is only restored when one was saved. The adapter
        // selection is not cleared here; the delegate does that.
        if (activity != null && statusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(previousStatusBarColor);
        }
        callback.onSelectionModeFinished(actionMode);
    }
}
