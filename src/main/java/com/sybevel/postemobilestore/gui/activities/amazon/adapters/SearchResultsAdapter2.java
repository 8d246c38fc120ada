/*
 * Shows product items in a RecyclerView, using one row layout for the whole list, chosen by a mode
 * fixed at construction. getItemViewType reports that mode for every position, and
 * createItemViewHolder compares it with the SearchResultsActivity.ViewMode ordinals to pick a
 * layout and holder. Binding hands each item to that holder's own bind method.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.amazon.SearchResultsActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.holders.AltPriceViewHolder;
import com.sybevel.postemobilestore.gui.activities.amazon.holders.DiscountViewHolder;
import com.sybevel.postemobilestore.gui.activities.amazon.holders.ItemViewHolder;
import com.sybevel.postemobilestore.gui.activities.amazon.holders.PriceItemHolder;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductItem;

import java.util.ArrayList;

public class SearchResultsAdapter2 extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference. The wildcard accepts a list of any ProductItem
     * subtype.
     */
    private ArrayList<? extends ProductItem> items;
    private final int viewMode;
    /**
     * Overwritten by each holder created, so it holds only the most recently inflated row.
     */
    private View inflatedView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postition) {
        // The cast holds because every holder built below is assigned as an ItemViewHolder.
        bindViewHolder((ItemViewHolder) viewHolder, postition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SearchResultsAdapter2(ArrayList<? extends ProductItem> items, int mode) {
        this.items = items;
        this.viewMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so any holder can be recycled for any row.
        return viewMode;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemViewHolder viewholder;
        // LIST uses the list layout with DiscountViewHolder, GRID uses the grid layout with
        // PriceItemHolder, and any other mode uses the single-list layout with AltPriceViewHolder.
        if (viewType == SearchResultsActivity.ViewMode.LIST.ordinal()) {
            inflatedView = inflater.inflate(R.layout.amazon_item_list, parent, false);
            viewholder = new DiscountViewHolder(inflatedView);
        }
        else if (viewType == SearchResultsActivity.ViewMode.GRID.ordinal()) {
            inflatedView = inflater.inflate(R.layout.amazon_item_grid, parent, false);
            viewholder = new PriceItemHolder(inflatedView);
        }
        else {
            inflatedView = inflater.inflate(R.layout.amazon_item_single_list, parent, false);
            viewholder = new AltPriceViewHolder(inflatedView);
        }

        return viewholder;
    }

    public void bindViewHolder(ItemViewHolder viewHolder, int position) {
        ProductItem item = items.get(position);
        // The holder decides which of the item's fields it shows.
        viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
