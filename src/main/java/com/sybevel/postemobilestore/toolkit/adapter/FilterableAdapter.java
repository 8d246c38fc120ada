package com.sybevel.postemobilestore.toolkit.adapter;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows to create a filterable adapter for a dataset of elements identified by a generic type. Offers
 * some implementations for <code>getItem</code>, <code>getPosition</code>, and <code>getCount</code> methods.
 * If you inherit this class, you must implement the <code>filterItems()</code> method; it'll have an
 * <code>ArrayList</code> with a copy of all the elements in the list and a query string the user has
 * typed. You have to return a list of filtered elements, and then the adapter can do the displayed
 * items refresh.
 *
 * @param <T> The element type of the items in the list; <code>getPosition</code> relies on their
 *            <code>equals</code> method.
 *
 */
public abstract class FilterableAdapter<T> extends SelectionAdapter<T> {
    /** If some filter is being applied here it'll be not <code>null</code>. */
    protected String currentQuery;
    /** Lazy initialized filter object. */
    protected Filter filter;
    /**
     * The full dataset given to the constructor. Filtering never alters it, and resetItems
     * switches back to it, while items holds whatever is currently shown.
     */
    private List<T> allItems;

    public FilterableAdapter(Context context, int resourceId, List<T> items) {
        super(context, resourceId, items);
        this.allItems = items;
    }

    /**
     * Gets the item at the specified position in this list.
     *
     * @param position position of the item whose data we want within the adapter's
     * @return the item at the specified position
     */
    @Override
    public T getItem(int position) {
        // Overridden along with getPosition and getCount because ArrayAdapter keeps the list it
        // got in the constructor, while filtering only replaces the items field.
        return items.get(position);
    }

    /**
     * Returns the position of the specified item in the adapter, or -1 if the there is no such item in collection.
     *
     * @param item item of which position we want within the adapter's list items.
     * @return the position of the specified item in the adapter (zero-based), -1 if not such item exists.
     */
    @Override
    public int getPosition(T item) {
        return items.indexOf(item);
    }

    /**
     * Returns the number of items in adapter's own list of elements.
     *
     * @return the number of items currently shown.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the filter, creating it on first use.
     *
     * @see Filter#filter(CharSequence)
     */
    @Override
    public Filter getFilter() {
        // Created once and then reused, so repeated calls share one filter.
        if (filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    /**
     * Resets whole items dataset into the adapter.
     */
    public void resetItems() {
        // Restores the same list instance, not a copy; currentQuery keeps its last value.
        items = allItems;
        notifyDataSetChanged();
    }

    /**
     * Gets a list of items, a copy of the current items set passed in to object constructor; here
     * you can filter the items list based on the passed query string and return a new list that will
     * become the new items list in the adapter.
     * @param items All original items dataset
     * @param query The user query string
     * @return Filtered items
     */
    protected abstract List<T> filterItems(ArrayList<T> items, String query);

    private class SearchFilter extends Filter {
        /**
         * Filter runs this off the UI thread, so it must not touch views.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // If there's nothing to filter on, return the original data for your list
            if (constraint == null || constraint.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
                currentQuery  = null;
            } else {
                currentQuery = constraint.toString();
                // Passes a copy so filterItems may sort or remove elements without changing
                // allItems.
                ArrayList<T> filterResultsData = new ArrayList<T>(allItems);
                List<T> filteredItems = filterItems(filterResultsData, currentQuery);

                results.values = filteredItems;
                results.count = filteredItems.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. items becomes the filtered list, or allItems itself for an
            // empty query. Selected positions indexed the old list, so the selection is cleared.
            items = (List<T>) results.values;
            selectedPositions.clear();
            // With no matches the data is invalidated rather than just changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
