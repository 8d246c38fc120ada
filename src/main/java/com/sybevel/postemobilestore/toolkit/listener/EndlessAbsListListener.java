/*
 * Requests further pages for an AbsListView as the user nears the end of the list. Each onScroll
 * compares the item count with the last count seen to detect that a requested page has arrived.
 * When fewer than visibleThreshold items remain below the view, it asks onLoadMore for the next
 * page, and the subclass's return value becomes the new loading flag.
 */
package com.sybevel.postemobilestore.toolkit.listener;

import android.widget.AbsListView;

public abstract class EndlessAbsListListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;

    protected EndlessAbsListListener() {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shrinking count means the list was replaced, so paging restarts; a list emptied to
        // zero waits for its first page.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) { this.loading = true; }
        }

        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;

            currentPage++;
        }

        // For example, with first 10, visible 8, threshold 5 and total 20, the sum 23 is at least
        // 20, so page currentPage+1 is requested.
        if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }


    public abstract boolean onLoadMore(int page, int totalItemsCount);
}
