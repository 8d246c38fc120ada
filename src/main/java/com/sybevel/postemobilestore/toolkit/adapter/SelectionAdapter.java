package com.sybevel.postemobilestore.toolkit.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps the selected positions as indices into items. It is single-choice until enterSelectionMode
 * and multi-choice until clearSelection. Every change calls notifyDataSetChanged so rows can
 * redraw their state.
 */
public class SelectionAdapter<T> extends ArrayAdapter<T> {
    /** When <code>true</code>, selections accumulate instead of replacing each other. */
    private boolean selectionMode;

    protected Context context;
    protected int resourceId;
    protected List<T> items;
    /**
     * Stores positions, not items. Being a HashSet, a position is held at most once, so adding it
     * twice does nothing.
     */
    protected HashSet<Integer> selectedPositions = new HashSet<>();

    public SelectionAdapter(Context context, int resourceId, List<T> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        this.items = items;
    }

    /**
     * Enters selection mode. All subsequent calls to {@link #toggleItem(int)} or {@link #setItemSelected(int, boolean)}
     * will have the selection 'accumulate' i.e. the selected item set will grow or shrink rather than being
     * reset.
     */
    void enterSelectionMode() {
        selectionMode = true;
        notifyDataSetChanged();
    }

    /**
     * Clears selection and exits selection mode.
     */
    public void clearSelection() {
        selectedPositions.clear();
        selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Marks an item as selected or not.
     * @param position Item position
     * @param selected Selection value
     */
    public void setItemSelected(int position, boolean selected) {
        if (selectionMode) {
            if (selected) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        } else {
            // Outside selection mode the set holds at most one position. Clearing first makes the
            // new position replace the old one, and deselecting leaves the set empty.
            selectedPositions.clear();
            if (selected) {
                selectedPositions.add(position);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Select all items, if selection mode.
     */
    public void selectAll() {
        // Outside selection mode this changes nothing, but it still notifies.
        if (selectionMode) {
            selectedPositions.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // Compares counts only, so an empty list with nothing selected also counts as all
        // selected.
        return selectedPositions.size() == items.size();
    }

    /**
     * Toggles the selection state of an item.
     * In selection mode the selection grows or shrinks; otherwise the item becomes the only selected
     * one, or nothing stays selected if it already was.
     * @param position Item position
     */
    public void toggleItem(int position) {
        Integer pos = position;
        boolean selected = selectedPositions.contains(pos);
        if (selectionMode) {
            if (selected) {
                selectedPositions.remove(pos);
            } else {
                selectedPositions.add(pos);
            }
        } else {
            // Single-choice: tapping the selected item empties the set, and tapping another item
            // moves the selection to it.
            selectedPositions.clear();
            if (!selected) {
                selectedPositions.add(position);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Current selected items count.
     * @return items count
     */
    int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Current selected items set.
     * @return current selected items, or <code>null</code> if nothing is selected
     */
    List<T> getSelectedItems() {
        // Returns null rather than an empty list when nothing is selected; callers receive it as
        // is.
        List<T> selectedItems = null;
        if (selectedPositions != null && !selectedPositions.isEmpty()) {
            selectedItems = new ArrayList<>();
            // Items come in HashSet iteration order, not in list order.
            for (Integer pos : selectedPositions) {
                selectedItems.add(items.get(pos));
            }
        }
        return selectedItems;
    }
}
