/*
 * The first pager page: a searchable, sortable list of news items fetched by NewsLoadTask.
 * onCreateView starts a load that shows the progress indicator, and a pull to refresh starts one
 * that uses the swipe spinner instead and closes any open search. A result is passed through
 * PosteMessageUtils.filterValidNews into newsList, which sortNews orders in place and wraps in a
 * new NewsListAdapter; when no activity is attached, the sort waits for onResume through
 * pendingSort. The order menu item shows only while the adapter has items and hides while the
 * search view is expanded.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageUtils;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.service.trustedServiceManager.rest.RestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.NewsGroup;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.NewsItem;
import com.sybevel.postemobilestore.toolkit.fragment.SelectableListFragment;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class NewsFragment extends
		SelectableListFragment<NewsItem> {

	private SwipeRefreshLayout swipeRefresh;
	/**
	 * The last key applied, "ORDER_BY_TITLE" or "ORDER_BY_VALIDITY"; it is null until the first
	 * sort, which then orders by end date.
	 */
	private String sortKey;
	/**
	 * Either "ASC" or "DESC"; it is null until a menu choice sets it, and a null order takes the
	 * ascending branch.
	 */
	private String sortOrder;
	private View emptyView;
	private LinearLayout contentContainer;

	private MenuItem orderMenuItem;

	private List<NewsItem> newsList;
	/**
	 * Set when a result arrives with no host activity; onResume then runs the sort and clears it.
	 */
	private boolean pendingSort;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.notice_board_news_fragment,
                container, false);

		// Show the options menu
		setHasOptionsMenu(true);
		// Menu item used for searching the list
		this.searchMenuId = R.id.searchItem;
		
		this.emptyView = rootView.findViewById(R.id.emptyState);
		this.contentContainer = (LinearLayout) rootView
				.findViewById(R.id.fragmentContainer);
		
		this.listView = (ListView) rootView.findViewById(R.id.listView);
		this.listView.setOnItemClickListener(this);

		this.swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_layout);
		this.swipeRefresh.setColorSchemeResources(R.color.pm_blue,
				R.color.pm_yellow, R.color.pm_green);
		this.swipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh does not show the progress indicator, so the task's
						// onPreExecute turns on the swipe spinner instead.
						new NewsLoadTask(false).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						if (searchMenuItem != null)
							searchMenuItem.collapseActionView();
					}
				});
		// A new load starts every time the view is created.
		new NewsLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[0]);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.getApp().trackScreen("NewsFragment");

        return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingSort) {
			// Reapplies the stored key and keeps the current order.
			this.sortNews(sortKey, false);
			pendingSort = false;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.orderItem);
		if (item != null) {
			// Ordering is offered only while the adapter holds items.
			if (adapter != null && !adapter.isEmpty()) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
		inflater.inflate(R.menu.menu_notice_board_news, menu);
		orderMenuItem = menu.findItem(R.id.orderItem);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.dateValidity:
			this.sortNews("ORDER_BY_VALIDITY", true);
			return true;
		case R.id.title:
			this.sortNews("ORDER_BY_TITLE", true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * When switchOrder is true the order flips before anything else: null or "ASC" becomes "DESC",
	 * and "DESC" becomes "ASC". The first tap on a menu choice therefore sorts descending and the
	 * second ascending. Any key other than the title key sorts by end date, and sortKey records
	 * the key actually used.
	 */
	private void sortNews(String key, boolean switchOrder) {
		if (switchOrder) {
			if ("DESC".equals(sortOrder))
				sortOrder = "ASC";
			else
				sortOrder = "DESC";
		}

		// The flip above has already happened, so it sticks even when there is nothing to sort.
		if (newsList == null || newsList.isEmpty())
			return;

		if ("DESC".equals(sortOrder)) {
			if ("ORDER_BY_TITLE".equalsIgnoreCase(key)) {
				sortKey = "ORDER_BY_TITLE";
				Collections.sort(newsList,
                        NewsItem.TITLE_DESC);
			} else {
				sortKey = "ORDER_BY_VALIDITY";
				Collections.sort(newsList,
                        NewsItem.END_DATE_DESC);
			}
		} else {
			if ("ORDER_BY_TITLE".equalsIgnoreCase(key)) {
				sortKey = "ORDER_BY_TITLE";
				Collections.sort(newsList,
                        NewsItem.TITLE_ASC);
			} else {
				sortKey = "ORDER_BY_VALIDITY";
				Collections.sort(newsList,
                        NewsItem.END_DATE_ASC);
			}
		}
		// Each sort builds a new adapter, which needs a non-null activity; that is why
		// handleResult checks getActivity before sorting.
		adapter = new NewsListAdapter((BaseActivity) getActivity(),
				newsList);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Ordering is hidden while the search view is expanded, and onMenuItemActionCollapse shows
		// it again.
		if (orderMenuItem != null)
			orderMenuItem.setVisible(false);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if (orderMenuItem != null)
			orderMenuItem.setVisible(true);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		NewsItem item = ((NewsItem) parent.getAdapter()
				.getItem(position));
		// A null item is ignored, so no tracking event is sent and no screen is opened.
		if (item == null)
			return;

        TrackingHelper.trackClick(getActivity(), "android_news", item.getNewsId()
                + "_" + item.getTitle());

        Intent args = new Intent(getActivity(), NewsDetailActivity.class);
		// The item goes as a Serializable extra under the key NewsDetailActivity reads.
		args.putExtra("NEWS_DETAIL", item);
        startActivity(args);
	}

	@Override
	public void deleteSelected() {}

	private class NewsLoadTask extends RestTask {

		NewsLoadTask(boolean showProgress) {
			// The relative path and the expected NewsGroup class are handed to RestTask, which
			// makes the request.
			super(NewsFragment.this.getActivity(), showProgress,
					"/AppCMS/rest/applicationPM/news/news_android.json",
                    NewsGroup.class);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Only refresh loads, which skip the progress indicator, turn on the swipe spinner.
			if (!this.showProgress)
				swipeRefresh.setRefreshing(true);
		}

		@Override
		public void hideProgress() {
			super.hideProgress();
			// The null check covers a call made before onCreateView has set the field.
			if (swipeRefresh != null)
				swipeRefresh.setRefreshing(false);
		}

		@Override
		public void handleResult(Serializable result) {
			// Both this callback and onPostExecute lead to handleResult(NewsGroup); onPostExecute
			// does not call super.
			handleResult((NewsGroup) result);
		}

		@Override
		public void onPostExecute(Object pmResult) {
			handleResult(((NewsGroup) pmResult));
		}
		

        /**
         * Only a non-empty result replaces newsList; a null or empty result keeps the previous
         * list, and the empty view shows only if that kept list is null or empty. Any exception,
         * such as getActivity returning null at the final menu refresh, is caught and printed.
         */
        public void handleResult(NewsGroup newsGroup) {
			super.handleResult(newsGroup);
			try {
				if (newsGroup != null) {
					List<NewsItem> newsList = newsGroup.getNewsList();
					if (newsList != null && !newsList.isEmpty()) {
						NewsFragment.this.newsList = PosteMessageUtils.filterValidNews(newsList);
						if ((NewsFragment.this.newsList != null) &&
                                (!NewsFragment.this.newsList.isEmpty())) {
							NewsFragment.this.emptyView.setVisibility(View.GONE);
							NewsFragment.this.contentContainer.setVisibility(View.VISIBLE);
							// The sortNews sets the adapter setting data from
							// newsList
							if (NewsFragment.this.getActivity() != null)
								NewsFragment.this.sortNews(sortKey, false);
							else if (!NewsFragment.this.pendingSort) {
                                // With no host the sort cannot build an adapter, so it is deferred
                                // to onResume(); the flag is set once.
                                NewsFragment.this.pendingSort = true;
                            }
						}
					}
				}

				if (NewsFragment.this.newsList == null || NewsFragment.this.newsList.isEmpty()) {
					NewsFragment.this.emptyView.setVisibility(View.VISIBLE);
					NewsFragment.this.contentContainer.setVisibility(View.GONE);
				}

				// Rebuilds the menu, so onPrepareOptionsMenu checks again whether the order item
				// should show.
				NewsFragment.this.getActivity().invalidateOptionsMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
