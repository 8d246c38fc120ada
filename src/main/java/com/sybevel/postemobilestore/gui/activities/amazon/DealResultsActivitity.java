/*
 * Shows deals in two tabs, available and upcoming, each with its own grid list, progress bar, page
 * counter, total page count and deal list, so the two tabs never mix their data. Selecting a tab
 * resets that tab's state and requests page 1. Scrolling near the end of a list requests the next
 * page while the counter is below the total reported by the server. Every request runs a
 * DealsLoadTask on the thread pool, and its response is routed back by the deal state it was
 * created with, either replacing the list on page 1 or appending to it. Both tabs share one empty
 * view.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.adapters.DealResultsAdapter;
import com.sybevel.postemobilestore.service.trustedServiceManager.rest.RestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.deals.Deal;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.deals.DealQuery;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.deals.DealResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.listener.EndlessRecyclerViewListener;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DealResultsActivitity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private RecyclerView availableList;
    private RecyclerView upcomingList;
    private ProgressBar availableProgress;
    private ProgressBar upcomingProgress;
    /**
     * Last page requested for the available tab; it starts at 1 because the first request of each
     * tab asks for page 1, and the scroll listener raises it before each further request.
     */
    private int availablePage = 1;
    private int upcomingPage = 1;
    private ArrayList<Deal> availableDeals;
    private ArrayList<Deal> upcomingDeals;

    private EndlessRecyclerViewListener availableScrollListener;
    private EndlessRecyclerViewListener upcomingScrollListener;

    private TabLayout tabLayout;

    /**
     * Position that the bounce-back in onTabSelected has just forced, so the re-entrant call it
     * causes is ignored; -1 means no position is being ignored.
     */
    private int selectedTab = -1;

    /**
     * Page count from the last available-tab response that carried deals; starting at 1 stops the
     * scroll listener from asking for page 2 before any response has arrived.
     */
    private int availableTotalPages = 1;
    private int upcomingTotalPages = 1;

    private View emptyView;

    /**
     * Cleared on the first reselection so that onTabReselected loads data only once; later taps on
     * the current tab do nothing.
     */
    private boolean initialLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.amazon_deals_results_layout);

        availableList = (RecyclerView)findViewById(R.id.rv_items_av);
        upcomingList = (RecyclerView)findViewById(R.id.rv_items_up);

        availableProgress = (ProgressBar) findViewById(R.id.progressBarScrollingAv);
        upcomingProgress = (ProgressBar) findViewById(R.id.progressBarScrollingUp);

        emptyView = findViewById(R.id.empty_view);
        tabLayout = (TabLayout) findViewById(R.id.tb_filters);

        // Two columns per list; each list gets its own manager because each scroll listener is
        // bound to one of them.
        GridLayoutManager avLayoutManager = new GridLayoutManager(this, 2);
        GridLayoutManager upLayoutManager = new GridLayoutManager(this, 2);

        availableDeals = new ArrayList<Deal>();
        upcomingDeals = new ArrayList<Deal>();

        TabLayout.Tab availableTab = tabLayout.newTab()
                .setText(R.string.amz_available);

        TabLayout.Tab upcomingTab = tabLayout.newTab()
                .setText(R.string.amz_upcoming);

        tabLayout.addTab(availableTab);
        tabLayout.addTab(upcomingTab);

        tabLayout.setOnTabSelectedListener(this);

        availableList.setLayoutManager(avLayoutManager);
        upcomingList.setLayoutManager(upLayoutManager);

        // The page argument supplied by the listener is ignored; availablePage, which
        // onTabSelected resets to 1, decides which page is requested.
        availableScrollListener = new EndlessRecyclerViewListener(avLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list

                final DealQuery newDealQuery = new DealQuery();
                newDealQuery.setDealState("AVAILABLE");

                if(NetworkUtils.checkConnectionWithDialog(DealResultsActivitity.this, false)) {
                    // Pages past the last reported one are not requested. With 3 total pages, the
                    // scroll after page 3 leaves the counter at 3 and sends nothing.
                    if (availablePage < availableTotalPages) {
                        availablePage += 1;
                        newDealQuery.setPage(availablePage);
                        // The progress bar is shown only for page 2 onward, which matches
                        // DealsLoadTask, since it hides the bar only when the counter is above 1.
                        availableProgress.setVisibility(View.VISIBLE);
                        new DealsLoadTask(true, newDealQuery).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                }
            }
        };

        // Same paging as the available list, driven by upcomingPage and upcomingTotalPages; while
        // the total stays at 1, no further page is requested.
        upcomingScrollListener = new EndlessRecyclerViewListener(upLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list

                final DealQuery newDealQuery = new DealQuery();
                newDealQuery.setDealState("UPCOMING");

                if(NetworkUtils.checkConnectionWithDialog(DealResultsActivitity.this, false)) {
                    if(upcomingPage < upcomingTotalPages){
                        upcomingPage += 1;
                        newDealQuery.setPage(upcomingPage);
                        upcomingProgress.setVisibility(View.VISIBLE);
                        new DealsLoadTask(true, newDealQuery).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                }
            }
        };

        availableList.addOnScrollListener(availableScrollListener);
        upcomingList.addOnScrollListener(upcomingScrollListener);

        // The tab listener is already registered, so this selection is delivered to it.
        TabLayout.Tab avTab = tabLayout.getTabAt(0);
        if(avTab != null) {
            avTab.select();
        }

        findViewById(R.id.cv_category).setVisibility(View.GONE);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new position with a working connection reloads that tab from page 1, and a new
        // position without one sends the user back to the other tab. A call for the position
        // stored in selectedTab falls through both branches.
        if(selectedTab != tab.getPosition() && NetworkUtils.checkConnectionWithDialog(this, false)){
            // Clearing the marker means any later tab change passes the position check again.
            selectedTab = -1;
            if(tab.getPosition() == 0) {
                // The list is made visible again because showEmptyState may have hidden it during
                // an earlier load.
                availableList.setVisibility(View.VISIBLE);
                upcomingList.setVisibility(View.GONE);

                availablePage = 1;
                // Old deals exist only after an earlier load. The adapter's timer is stopped
                // before the adapter is dropped, and the list, the scroll listener and the adapter
                // are cleared so the page-1 response starts a fresh adapter.
                if (!availableDeals.isEmpty()) {
                    ((DealResultsAdapter) availableList.getAdapter()).stopTimer();
                    availableDeals.clear();
                    availableScrollListener.reset();
                    availableList.setAdapter(null);
                }

                final DealQuery newDealQuery = new DealQuery();
                newDealQuery.setPage(availablePage);
                newDealQuery.setDealState("AVAILABLE");
                new DealsLoadTask(true, newDealQuery).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
            else {
                availableList.setVisibility(View.GONE);
                upcomingList.setVisibility(View.VISIBLE);

                upcomingPage = 1;
                if (!upcomingDeals.isEmpty()) {
                    ((DealResultsAdapter) upcomingList.getAdapter()).stopTimer();
                    upcomingDeals.clear();
                    upcomingScrollListener.reset();
                    upcomingList.setAdapter(null);
                }

                final DealQuery newDealQuery = new DealQuery();
                newDealQuery.setPage(upcomingPage);
                newDealQuery.setDealState("UPCOMING");
                new DealsLoadTask(true, newDealQuery).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
        else if(selectedTab != tab.getPosition()){
            // No connection: switch back to the other tab
            TabLayout.Tab selected = null;
            // selectedTab is set before select() so that the onTabSelected call which select()
            // triggers sees an equal position and does nothing; without it, a lasting loss of
            // connection would bounce between the two tabs again and again.
            if(tab.getPosition() == 0) {
                selected = tabLayout.getTabAt(1);
                selectedTab = 1;
            }
            else{
                selected = tabLayout.getTabAt(0);
                selectedTab = 0;
            }
            if(selected != null) {
                selected.select();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The first selection made in onCreate arrives here; load the deals once
        if(initialLoad){
            initialLoad = false;
            // Unlike onTabSelected, no old deals are cleared here because nothing has been loaded
            // yet, and the connection is checked only after the list has been shown.
            if(tab.getPosition() == 0) {
                availableList.setVisibility(View.VISIBLE);
                upcomingList.setVisibility(View.GONE);

                availablePage = 1;

                final DealQuery newDealQuery = new DealQuery();
                newDealQuery.setPage(availablePage);
                newDealQuery.setDealState("AVAILABLE");
                if (NetworkUtils.checkConnectionWithDialog(DealResultsActivitity.this, false)) {
                    new DealsLoadTask(true, newDealQuery).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
            else {
                availableList.setVisibility(View.GONE);
                upcomingList.setVisibility(View.VISIBLE);

                upcomingPage = 1;

                final DealQuery newDealQuery = new DealQuery();
                newDealQuery.setPage(upcomingPage);
                newDealQuery.setDealState("UPCOMING");
                if (NetworkUtils.checkConnectionWithDialog(DealResultsActivitity.this, false)) {
                    new DealsLoadTask(true, newDealQuery).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        }
    }

    /**
     * Fetches one page of deals for the state in the query and writes the result into the fields
     * of the tab that this state names.
     */
    private class DealsLoadTask extends RestTask {

        String category;

        DealsLoadTask(boolean showProgress, DealQuery dealQuery) {
            super(DealResultsActivitity.this, showProgress, "/AmazonInterface/rest/amazon/retrieveDailyDeals", dealQuery, DealResponse.class);
            // The deal state is kept so that the response and a cancellation reach the right tab;
            // any value other than AVAILABLE, compared ignoring case, counts as upcoming.
            category = dealQuery.getDealState();
        }

        /**
         * Both result paths run through handleResponse.
         */
        @Override
        public void handleResult(Serializable serializable) {
            handleResponse((DealResponse) serializable);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((DealResponse) result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled request for page 2 or later hides the progress bar that its scroll
            // listener showed; page 1 never shows it.
            if(category.equalsIgnoreCase("AVAILABLE")){
                if(availablePage > 1) {
                    availableProgress.setVisibility(View.GONE);
                }
            }
            else{
                if(upcomingPage > 1){
                    upcomingProgress.setVisibility(View.GONE);
                }
            }
        }

        public void handleResponse(DealResponse dealResponse) {
            // RestTask's own result handling runs first, before the tab fields are updated.
            super.handleResult(dealResponse);

           if(category.equalsIgnoreCase("AVAILABLE")){
                if(availablePage > 1) {
                    availableProgress.setVisibility(View.GONE);
                }
                if(dealResponse != null) {
                    if (dealResponse.getDeals() != null) {
                        // The total is taken only from responses that carry a deal list, so a
                        // failed page keeps the previous limit.
                        availableTotalPages = dealResponse.getTotalNumberOfPages();
                        // Page 1 takes the response's list as the tab's list, and later pages
                        // append to it; for example, a second page of 20 deals after a first page
                        // of 20 leaves 40 in the list.
                        if (availablePage == 1) {
                            availableDeals = dealResponse.getDeals();
                        } else {
                            availableDeals.addAll(dealResponse.getDeals());
                        }

                        if(!availableDeals.isEmpty()) {

                            emptyView.setVisibility(View.GONE);

                            // Page 1 builds a new adapter over the list, and later pages only
                            // notify the adapter that was installed for the first page.
                            if (availablePage == 1) {
                                DealResultsAdapter adapter = new DealResultsAdapter(DealResultsActivitity.this, availableDeals);
                                availableList.setAdapter(adapter);
                            } else {
                                availableList.getAdapter().notifyDataSetChanged();
                            }
                        }
                        else{
                            showEmptyState("AVAILABLE");
                        }
                    } else{
                        // With no deal list, the response counts as an error. If the list already
                        // shows deals, they stay and the server's error description appears in a
                        // dialog; otherwise the empty state replaces the list.
                        if(availableList.getAdapter() != null && availableList.getAdapter().getItemCount() != 0) {
                            MessageDialog mdi = new MessageDialog();
                            mdi.show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle), dealResponse.getErrorDescription(), false);
                        }
                        else {
                            showEmptyState("AVAILABLE");
                        }
                    }
                }
            }
            else{
                if(upcomingPage > 1){
                    upcomingProgress.setVisibility(View.GONE);
                }
                if(dealResponse != null) {
                    if (dealResponse.getDeals() != null) {
                        // The upcoming tab follows the same rules as the available branch above,
                        // using its own fields.
                        upcomingTotalPages = dealResponse.getTotalNumberOfPages();

                        if (upcomingPage == 1) {
                            upcomingDeals = dealResponse.getDeals();
                        } else {
                            upcomingDeals.addAll(dealResponse.getDeals());
                        }

                        if(!upcomingDeals.isEmpty()) {
                            emptyView.setVisibility(View.GONE);

                            if (upcomingPage == 1) {
                                DealResultsAdapter adapter = new DealResultsAdapter(DealResultsActivitity.this, upcomingDeals);
                                upcomingList.setAdapter(adapter);
                            } else {
                                upcomingList.getAdapter().notifyDataSetChanged();
                            }
                        }
                        else{
                            showEmptyState("UPCOMING");
                        }
                    } else{
                        if(upcomingList.getAdapter() != null && upcomingList.getAdapter().getItemCount() != 0) {
                            MessageDialog mdi = new MessageDialog();
                            mdi.show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle), dealResponse.getErrorDescription(), false);
                        }
                        else{
                            showEmptyState("UPCOMING");
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the shared empty view and hides the list and the progress bar of the named tab; any
     * name other than AVAILABLE, ignoring case, means the upcoming tab. The next load through
     * onTabSelected makes the list visible again.
     */
    public void showEmptyState(String category){
        emptyView.setVisibility(View.VISIBLE);

        if(category.equalsIgnoreCase("AVAILABLE")){
            availableList.setVisibility(View.GONE);
            availableProgress.setVisibility(View.GONE);
        }
        else{
            upcomingList.setVisibility(View.GONE);
            upcomingProgress.setVisibility(View.GONE);
        }
    }
}
