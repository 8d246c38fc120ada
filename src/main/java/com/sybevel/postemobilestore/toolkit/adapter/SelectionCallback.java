package com.sybevel.postemobilestore.toolkit.adapter;

import android.support.v7.view.ActionMode;
import android.view.MenuItem;

import java.util.List;

/**
 * Used in conjunction with {@link ActionModeCallback} as the delegate for the menu item clicks of the
 * selection mode action mode and for its end, via <code>onSelectionModeFinished</code> method.
 *
 * @param <T> The element type of the adapter passed to the delegate
 */
public interface SelectionCallback<T> {
    /**
     * Callback method for actions performed on a current selection.
     * @param actionMode ActionMode object
     * @param menuItem Menu item the user has clicked on
     * @param elements Current selected elements, <code>null</code> if nothing is selected
     * @return value returned to the action mode as the item click result
     */
    boolean onSelectionAction(ActionMode actionMode, MenuItem menuItem, List<T> elements);

    /**
     * Callback method invoked when the action mode is destroyed (exiting selection mode). If
     * using {@link ActionModeCallback}, the adapter is not being notified of this, therefore
     * It's up to the delegate to call {@link SelectionAdapter#clearSelection()}; if your adapter
     * extends {@link FilterableAdapter}, you can call also <code>resetItems</code> here to show
     * all original element in your list.
     * @param actionMode ActionMode object
     */
    void onSelectionModeFinished(ActionMode actionMode);
}
