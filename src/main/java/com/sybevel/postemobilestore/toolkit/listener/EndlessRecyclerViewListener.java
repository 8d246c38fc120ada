/*
 * The RecyclerView counterpart of paged loading. On each scroll it reads the last visible position
 * from the layout manager, clears the loading flag once the item count has grown past the previous
 * count, and when the last visible position comes within visibleThreshold of the end it advances
 * currentPage, calls onLoadMore and sets loading again. The constructors accept only grid and
 * linear layout managers. reset returns to the starting page so the next data set is counted from
 * zero.
 */
package com.sybevel.postemobilestore.toolkit.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    /**
     * Read on every scroll for the item count and the last visible position.
     */
    RecyclerView.LayoutManager layoutManager;

    public EndlessRecyclerViewListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold scales with the span count; for example, 5 times a return of 3 gives
        // 15.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The first element seeds the maximum and an empty array returns 0; for example, [4, 9, 7]
     * returns 9.
     */
    public int findMaxValue(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }

        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {

            // A staggered grid reports one last position per span, so the furthest one is used.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);

            lastVisibleItemPosition = findMaxValue(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {

            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

        } else if (layoutManager instanceof LinearLayoutManager) {

            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // The flag clears only once the count has grown, so no second request is made until the
        // previous page's items arrive; a load that adds nothing keeps loading true until reset.
        if (loading) {
            if (totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
        }
        // For example, last visible 16, threshold 5 and total 20 give 21 > 20, so the next page is
        // requested.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    /**
     * Should be called after the adapter's data is replaced, so counts are compared against an
     * empty list again.
     */
    public void reset() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    //Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
