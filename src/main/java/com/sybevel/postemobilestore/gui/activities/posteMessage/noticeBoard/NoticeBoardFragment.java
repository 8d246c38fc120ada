/*
 * Shows the signed-in user's notice-board messages in a selectable list, with a header for mailbox
 * quota and unread count, sorting, text search, paged loading on scroll, pull-to-refresh and
 * single or multiple deletion. Every load goes through loadData, which reads the shared taskKey
 * and starts the matching AsyncTask, or first sends the user through LoginActivity and then
 * BpolLoginActivity when there is no session. A successful info load chains into a search by
 * setting taskKey and calling loadData again, and each successful delete chains back into an info
 * load. Each handler reads taskKey when its response arrives to decide whether to replace or
 * append rows. Fragment state such as pageNumber, resetPage, loadingMore and searchText is shared
 * between the listeners and the handlers.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.BpolLoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageFragment;
import com.sybevel.postemobilestore.gui.activities.settings.noticeBoard.NoticeBoardActivity;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;
import com.sybevel.postemobilestore.service.remote.ValidationResult;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.service.remote.bacheca.DeleteMessageTask;
import com.sybevel.postemobilestore.service.remote.bacheca.DeleteMessagesTask;
import com.sybevel.postemobilestore.service.remote.bacheca.InfoBachecaTask;
import com.sybevel.postemobilestore.service.remote.bacheca.SearchMessagesTask;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DeleteMessageRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DeleteMessagesRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.request.SearchRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoBachecaResponse;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoPayload;
import com.sybevel.postemobilestore.service.remote.bacheca.response.MailboxStatus;
import com.sybevel.postemobilestore.service.remote.bacheca.response.SearchResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialogFragment;
import com.sybevel.postemobilestore.toolkit.fragment.SelectableListFragment;
import com.sybevel.postemobilestore.toolkit.listener.EndlessAbsListListener;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter, actionMode, selectedItem, selectedItems and searchMenuItem are inherited, and the CAB
 * and search configuration is filled in during onCreateView.
 */
public class NoticeBoardFragment extends SelectableListFragment<SearchResponse.SearchPage.SearchItem> implements DialogInterface.OnClickListener, View.OnClickListener
{
	private MenuItem orderMenuItem;

	/**
	 * Set in onAttach; loadData treats null as "not attached yet" and defers the load.
	 */
	private FragmentActivity activity;
	/**
	 * Holds the session id sent with every request; a null or blank id makes loadData start the
	 * login chain instead of a request.
	 */
	private LoginResult bpolSession;

	private LinearLayout quotaLayout;
	private TextView percentageQuotaText;
	private String percentageQuotaFormat;
	private TextView readMessageText;
	private String readMessageFormat;

	/**
	 * Last mailbox status from an info load; while null, onLoadMore cannot compare counts and asks
	 * for more pages.
	 */
	private MailboxStatus mailboxStatus;

	private ProgressBar quotaProgressBar;

	private ListView listView;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * These keys name the operation loadData will run next; taskKey holds the current one and
	 * starts as the info load, so the first load fetches mailbox info before any search.
	 */
	private final String infoBachecaKey = "KEY_INFO_BACHECA_TASK";
	private final String searchKey = "KEY_SEARCH_TASK";
	private final String standardSearchKey = "KEY_STANDARD_SEARCH_TASK";
	private final String scrollingSearchKey = "KEY_SCROLLING_SEARCH_TASK";
	private final String deleteKey = "KEY_DELETE_TASK";
	private final String deletesKey = "KEY_DELETES_TASK";
	private String taskKey = infoBachecaKey;
	/**
	 * Page numbers are kept as strings because that is the form SearchRequest is given; only
	 * scrolling searches send one, the others send null.
	 */
	private String pageNumber = "1";
	/**
	 * Passed to each info and search handler as showProgress; when false the swipe spinner is
	 * shown instead, as pull-to-refresh does.
	 */
	private boolean resetPage = true;
	/**
	 * True only for the scroll-triggered page load, so SearchHandler shows the bottom progress bar
	 * rather than the swipe spinner.
	 */
	private boolean loadingMore = false;
	/**
	 * Set when a search is cancelled and cleared by the next valid search; while set, onLoadMore
	 * first checks for an active network.
	 */
	private boolean connectionLost = false;
	/**
	 * Together with clickCount these count rapid taps on the quota header in onClick(View).
	 */
	private long lastClickTime;
	private long clickCount;
	private String searchText;
	private String sortField;
	private String sortOrder;

	private EndlessAbsListListener endlessListener;

	private String deleteMessageOkText;
	private String deleteMessagesOkText;
	/**
	 * Payload of the last valid info load; onClick(View) reads its comunicazioni status to decide
	 * whether taps are counted.
	 */
	private InfoPayload infoPayload;

	private ProgressBar scrollingProgressBar;

	/**
	 * Set by loadData when called before the fragment has an activity, and consumed once in
	 * onResume.
	 */
	private boolean pendingReload;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The context is cast directly, so the host must be a FragmentActivity.
		this.activity = (FragmentActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragment = inflater.inflate(R.layout.notice_board_fragment, container, false);

		setHasOptionsMenu(true);

		actionMenuId = R.menu.menu_selectall_delete_cab;
		// Although the field name ends in ResId, it receives a resolved color value, not a
		// resource id.
		confirmLabelResId = ContextCompat.getColor(this.activity, R.color.pm_azzurro_scuro);
		titleResId = null;
		subtitleResId = R.string.cab_title_one_element;
		footerResId = R.string.cab_title_elements;
		searchMenuId = R.id.searchItem;

		quotaLayout = (LinearLayout) fragment.findViewById(R.id.linearLayoutTop);
		quotaLayout.setOnClickListener(this);
		percentageQuotaText = (TextView) fragment.findViewById(R.id.percentageQuota);
		quotaProgressBar = (ProgressBar) fragment.findViewById(R.id.percentageQuotaProgressBar);
		scrollingProgressBar = (ProgressBar) fragment.findViewById(R.id.progressBarScrolling);

		percentageQuotaFormat = getString(R.string.percentageQuota);

		readMessageText = (TextView) fragment.findViewById(R.id.readMessage);
		readMessageFormat = getString(R.string.toReadMessage);

		listView = (ListView) fragment.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// Requests the next page once the list scrolls near its end, as decided by the shared
		// listener.
		endlessListener = new EndlessAbsListListener()
		{
			@Override
			public boolean onLoadMore(int page, int totalItemsCount)
			{
				// After a cancelled search, no further page is requested while there is no
				// connected network.
				if(connectionLost)
				{
					ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = cm.getActiveNetworkInfo();

					if(netInfo != null && netInfo.isConnected())
					{
						// una connessione dati c'è
					}
					else
					{
						return false;
					}
				}

				// A page is requested only when at least 50 rows are loaded and the server reports
				// more messages than that, or the total is unknown. For example, 50 rows with a
				// total of 120 requests the given page, while 50 rows with a total of 50 does not.
				if(totalItemsCount > 49 && (mailboxStatus == null || mailboxStatus.getTotalMessageCount() > totalItemsCount))
				{
					pageNumber = "" + page;
					resetPage = false;
					loadingMore = true;
					taskKey = scrollingSearchKey;
					loadData();
					// Returns true only when a page request was actually issued.
					return true;
				}

				return false;
			}
		};

		listView.setOnScrollListener(endlessListener);

		swipeRefreshLayout = (SwipeRefreshLayout) fragment.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.pm_blue, R.color.pm_yellow, R.color.pm_green);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh restarts from page 1 without the blocking progress, because resetPage is
				// false and the swipe spinner shows instead.
				pageNumber = "1";
				resetPage = false;
				loadingMore = false;

				if(actionMode != null)
				{
					actionMode.finish();
				}

				// taskKey is switched to info before the search view is collapsed, so if the
				// collapse reaches onMenuItemActionCollapse it no longer sees searchKey and starts
				// no second load.
				taskKey = infoBachecaKey;
				loadData();

				if(searchMenuItem != null)
				{
					searchMenuItem.collapseActionView();
					searchText = null;
				}
			}
		});

		deleteMessageOkText = getString(R.string.deleteMessageOK);
		deleteMessagesOkText = getString(R.string.deleteMessagesOK);

		((BaseActivity) activity).getApp().trackScreen("NoticeBoardFragment");

		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		try
		{
			// When the host passes tab 1 in the arguments, the parent pager is switched to that
			// tab on creation; any failure there is only logged.
			if( getArguments() != null && getArguments().getInt( PosteMessageFragment.TAB_NUMBER_KEY, 0 ) == 1 )
				this.selectTab(1);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs the load that loadData deferred while the fragment had no activity, then clears the
		// flag so it runs only once.
		if( pendingReload )
		{
			this.loadData();
			this.pendingReload = false;
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		if( resultCode == Activity.RESULT_OK )
		{
			// Login happens in two steps: a successful LoginActivity result leads to
			// BpolLoginActivity, and that result supplies the session.
			if( requestCode == LoginActivity.getRequestCode() )
			{
				Intent intent = new Intent(this.activity, BpolLoginActivity.class);
				this.startActivityForResult( intent, BpolLoginActivity.getRequestCode() );
			}
			else if( requestCode == BpolLoginActivity.getRequestCode() )
			{
				// The session is read from the "BPOL_LOGIN_SESSION" extra; loadData then retries
				// whatever taskKey was pending when login was needed.
				this.bpolSession = (LoginResult) data.getSerializableExtra( "BPOL_LOGIN_SESSION" );
				this.loadData();
			}
			else if( requestCode == NoticeBoardDetailMessageActivity.getRequestCode() )
			{
				// Returning from the detail screen with RESULT_OK reloads mailbox info with full
				// progress, which then chains into a search.
				this.resetPage = true;
				this.taskKey = infoBachecaKey;
				this.loadData();
			}
		}
		else if( requestCode != NoticeBoardDetailMessageActivity.getRequestCode() )
		{
			// A cancelled or failed login sends the pager back to tab 0; leaving the detail screen
			// without RESULT_OK changes nothing.
			this.selectTab( 0 );
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem ordinaItem = menu.findItem(R.id.orderItem);
		if (ordinaItem != null)
		{
			// Sorting is hidden until there is at least one row to sort.
			if (adapter == null || adapter.isEmpty())
			{
				ordinaItem.setVisible(false);
			}
			else
			{
				ordinaItem.setVisible(true);
			}
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_notice_board, menu);

		// Kept so the search expand and collapse callbacks can hide and show sorting.
		orderMenuItem = menu.findItem(R.id.orderItem);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.dateAndHour:
				sortBy("data");
				return true;
			case R.id.sender:
				sortBy("service");
				return true;
			case R.id.subject:
				sortBy("subject");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Each call flips the order, and the flip is shared by all fields. The first call gives DESC
	 * because sortOrder starts null, the next gives ASC, and switching to another field flips it
	 * again.
	 */
	private void sortBy(String field)
	{
		if( "DESC".equals(sortOrder) )
		{
			sortOrder = "ASC";
		}
		else
		{
			sortOrder = "DESC";
		}

		sortField = field;

		// A sort always runs a standard search, which drops any search text in loadData.
		resetPage = true;
		taskKey = standardSearchKey;
		loadData();
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// An empty or null query keeps the previous searchText, so resubmitting reruns the last
		// search.
		if(query != null && !query.isEmpty())
		{
			searchText = query;
		}
		taskKey = searchKey;
		loadData();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		return false;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item)
	{
		if(orderMenuItem != null)
		{
			orderMenuItem.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item)
	{
		if(orderMenuItem != null)
		{
			orderMenuItem.setVisible(true);
		}

		// Leaving search mode reloads the plain list only if the last operation was a text search.
		if(searchKey.equals(taskKey))
		{
			taskKey = standardSearchKey;
			loadData();
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(actionMode == null)
		{
			// apro il dettaglio del messaggio
			SearchResponse.SearchPage.SearchItem message = (SearchResponse.SearchPage.SearchItem) parent.getItemAtPosition(position);
			if(message != null)
			{
				Bundle bundle = new Bundle();
				// The detail activity receives the item, the fixed "poste" context and the current
				// session, and is started for a result so onActivityResult can reload after it
				// closes.
				bundle.putSerializable("ReturnedObjectItem", message);
				bundle.putString("context", "poste");
				bundle.putSerializable("BPOL_LOGIN_SESSION", bpolSession);

				Intent intent = new Intent(activity, NoticeBoardDetailMessageActivity.class);
				intent.putExtras(bundle);
				startActivityForResult( intent, NoticeBoardDetailMessageActivity.getRequestCode() );
			}
		}
		else
		{
			// faccio il flip dell'immagine
			ImageUtils.flipHorizontally(activity, view.findViewById(R.id.imageView));
			// In action mode a tap toggles the row's selection through the superclass after the
			// icon flip.
			super.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The icon is flipped only on the long press that opens action mode; later toggles are
		// flipped in onItemClick.
		if(actionMenuId != null && actionMode == null)
		{
			ImageUtils.flipHorizontally(activity, view.findViewById(R.id.imageView));
		}

		return super.onItemLongClick(parent, view, position, id);
	}

	@Override
	public boolean onSelectionAction(ActionMode mode, MenuItem menuItem, List<SearchResponse.SearchPage.SearchItem> items)
	{
		if(menuItem != null)
		{
			if(menuItem.getItemId() == R.id.selectAllItem)
			{
				// Select-all works as a toggle: when every row is already selected, it ends action
				// mode instead.
				if(adapter.isAllSelected())
				{
					actionMode.finish();
				}
				else
				{
					adapter.selectAll();
					actionMode.invalidate();
				}
			}
		}

		return super.onSelectionAction(mode, menuItem, items);
	}

	@Override
	public void deleteSelected()
	{
		String title = getString(R.string.deleteActionItem);
		String message = null;

		// A single selectedItem takes precedence over selectedItems, matching the order onClick
		// and loadData use.
		if(selectedItem != null)
		{
			message = getString(R.string.deleteMessage);
		}
		else if(selectedItems != null && !selectedItems.isEmpty())
		{
			message = getString(R.string.deleteMessages);
		}

		// With nothing selected, no dialog is shown.
		if(message != null)
		{
			MessageDialogFragment dialog = new MessageDialogFragment();
			// The dialog result comes back through onClick(DialogInterface, int) on this fragment.
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), title, message);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The delete is chosen the same way as in deleteSelected, and its success handler reloads
		// info with full progress.
		resetPage = true;

		if(selectedItem != null)
		{
			taskKey = deleteKey;
		}
		else if(selectedItems != null && !selectedItems.isEmpty())
		{
			taskKey = deletesKey;
		}

		loadData();
	}

	/**
	 * Starts at most one task per call, chosen by taskKey. An unknown key, or a delete key with
	 * nothing selected, starts nothing.
	 */
	public void loadData()
	{
		if( activity != null )
		{
			// Without a usable session no request is sent; the login chain ends in
			// onActivityResult, which calls loadData again.
			if( bpolSession == null || bpolSession.getSessionId() == null || bpolSession.getSessionId().trim().isEmpty() )
			{
				Intent intent = new Intent( this.activity, LoginActivity.class );
				this.startActivityForResult( intent, LoginActivity.getRequestCode() );
			}
			else
			{
				if(infoBachecaKey.equals(taskKey))
				{
					new InfoHandler(resetPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ServiceRequest(bpolSession.getSessionId()));
				}
				else if(standardSearchKey.equals(taskKey))
				{
					// A standard search clears searchText, so a later scrolling search pages
					// through the full list.
					searchText = null;
					SearchRequest searchRequest =
							new SearchRequest(	bpolSession.getSessionId(),
												"poste",
												sortField,
												sortOrder,
												null,
												null);

					new SearchHandler(resetPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchRequest);
				}
				else if(searchKey.equals(taskKey))
				{

					// Text search sends no page number, and its handler replaces the whole list.
					SearchRequest searchRequest =
							new SearchRequest(	bpolSession.getSessionId(),
												"poste",
												sortField,
												sortOrder,
												null,
												searchText);

					new SearchHandler(resetPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchRequest);
				}
				else if(scrollingSearchKey.equals(taskKey))
				{
					// Only this branch sends pageNumber; it keeps searchText so paging stays
					// within the current search.
					SearchRequest searchRequest =
							new SearchRequest(	bpolSession.getSessionId(),
												"poste",
												sortField,
												sortOrder,
												pageNumber,
												searchText);

					new SearchHandler(resetPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchRequest);
				}
				else if(deleteKey.equals(taskKey))
				{
					if(selectedItem != null)
					{
						new DeleteMessageHandler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DeleteMessageRequest(
								bpolSession.getSessionId(), "poste", selectedItem.getIdMessage()));
					}
				}
				else if(deletesKey.equals(taskKey))
				{
					if(selectedItems != null && !selectedItems.isEmpty())
					{
						// Selected rows are reduced to their message ids for the bulk request.
						List<String> messageIdList = new ArrayList<>();
						for (SearchResponse.SearchPage.SearchItem item : selectedItems)
						{
							messageIdList.add(item.getIdMessage());
						}

						new DeleteMessagesHandler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DeleteMessagesRequest(
								bpolSession.getSessionId(), "poste", messageIdList));
					}
				}
			}
		}
		else
		{
			// Before onAttach has set activity there is nothing to start from, so the load is
			// deferred and run by onResume().
			if( this.pendingReload != true )
				this.pendingReload = true;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Counts taps on the quota header only when the info payload reports comunicazioni as
		// available.
		if(infoPayload != null && infoPayload.getComunicazioni() != null)
		{
			if( infoPayload.getComunicazioni().getAvailable() )
			{
				long currentTime = System.currentTimeMillis();

				// A gap of more than 5 seconds restarts the count. Starting from lastClickTime 0,
				// the first tap sets clickCount to 0 and taps two to five raise it to 4, so the
				// fifth quick tap opens the screen.
				if (currentTime - lastClickTime > 5000)
				{
					clickCount = 0;
				}
				else
				{
					clickCount++;
				}

				lastClickTime = currentTime;

				if(clickCount > 3)
				{
					Intent intent = new Intent(activity, NoticeBoardActivity.class);
					intent.putExtra("SHOW_EMPLOYEE_TAB_KEY", true);
					startActivity(intent);
					// Resetting both values means five more quick taps are needed to open it
					// again.
					lastClickTime = 0;
					clickCount = 0;
				}
			}
		}
	}

	private void selectTab(int tabIndex)
	{
		// Tab changes apply only when this fragment sits inside a PosteMessageFragment that has a
		// pager.
		if(getParentFragment() != null && getParentFragment() instanceof PosteMessageFragment)
		{
			PosteMessageFragment parentFragment = (PosteMessageFragment) getParentFragment();
			ViewPager viewPager = parentFragment.getViewPager();
			if(viewPager != null)
			{
				viewPager.setCurrentItem(tabIndex, false);
			}
		}
	}

	private class InfoHandler extends InfoBachecaTask
	{
		/**
		 * showProgress comes from resetPage; the two false arguments go to InfoBachecaTask
		 * unchanged.
		 */
		InfoHandler(boolean showProgress)
		{
			super(NoticeBoardFragment.this.activity, showProgress, false);
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			// When the task shows no progress of its own, the swipe spinner stands in for it.
			if(!showProgress)
			{
				swipeRefreshLayout.setRefreshing(true);
			}
		}

		@Override
		public void hideProgress()
		{
			super.hideProgress();
			// The null check covers a response that arrives after the view is gone.
			if(swipeRefreshLayout != null)
			{
				swipeRefreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onPostExecute(Object result)
		{
			// The result is cast to InfoBachecaResponse, so any other result type ends in a
			// ClassCastException here.
			handleResponse((InfoBachecaResponse) result);
		}

		@Override
		public void handleResponse(InfoBachecaResponse response)
		{
			super.handleResponse(response);
			try
			{
				if(response.isValid())
				{
					// The payload is stored before the availability check so onClick(View) can use
					// it either way.
					infoPayload = response.getPayload();

					if(infoPayload.getPoste().getAvailable())
					{
						quotaLayout.setVisibility(View.VISIBLE);
						// The header shows the remaining share. For example, a server value of 30
						// displays "70%", and the bar shows 70 of 100.
						int quota = 100 - infoPayload.getPoste().getPercentageQuota();
						String percentageQuota = quota + "%";
						Spanned html = Html.fromHtml(String.format(percentageQuotaFormat, percentageQuota));
						percentageQuotaText.setText(html);
						quotaProgressBar.setMax(100);
						quotaProgressBar.setProgress(quota);

						// Stored for onLoadMore, which compares the total message count with the
						// rows already loaded.
						mailboxStatus = infoPayload.getPoste();
						readMessageText.setText(Html.fromHtml(String.format(readMessageFormat, mailboxStatus.getUnreadMessageCount(),
									mailboxStatus.getTotalMessageCount())));

						// in base allo stato attivo, si va a chiamare la ricerca o in maniera statica o con il testo inserito
						if( (searchMenuItem != null) && (searchMenuItem.isActionViewExpanded()) )
						{
							taskKey = searchKey;
						}
						else
						{
							taskKey = standardSearchKey;
						}

						// Chains the info load into a search using the key just chosen.
						loadData();
					}
					else
					{
						// An unavailable mailbox or an invalid response hides the header and moves
						// the pager back to tab 0.
						quotaLayout.setVisibility(View.GONE);
						selectTab(0);
					}
				}
				else
				{
					quotaLayout.setVisibility(View.GONE);
					selectTab(0);
				}
			}
			catch(Exception e)
			{
				// Any exception, such as a missing part of the payload, is only logged, and no
				// search follows.
				e.printStackTrace();
			}
		}
	}

	private class SearchHandler extends SearchMessagesTask
	{
		SearchHandler(boolean showProgress)
		{
			super( NoticeBoardFragment.this.activity, showProgress );
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			// The swipe spinner is used only for non-paging loads without their own progress; a
			// page load shows the bottom bar instead.
			if( !showProgress && loadingMore == false )
				swipeRefreshLayout.setRefreshing( true );
			if( loadingMore == true )
			{
				scrollingProgressBar.setVisibility( View.VISIBLE );
			}
		}

		@Override
		public void hideProgress()
		{
			super.hideProgress();

			if(swipeRefreshLayout != null)
			{
				swipeRefreshLayout.setRefreshing(false);
				// The bottom bar is hidden in the same step, whichever of the two was showing.
				scrollingProgressBar.setVisibility( View.GONE );
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();

			// A cancelled search lets the endless listener request again and marks the connection
			// as lost, so the next scroll checks the network first.
			if( endlessListener != null )
			{
				endlessListener.setLoading(false);
				connectionLost = true;
			}
		}

		@Override
		public void onPostExecute(Object result)
		{
			handleResponse((SearchResponse) result);
		}

		@Override
		public void handleResponse(SearchResponse response)
		{
			super.handleResponse(response);
			try
			{
				// Rows are handled according to taskKey as it stands when the response arrives.
				if(response.isValid())
				{
					connectionLost = false;

					List<SearchResponse.SearchPage.SearchItem> list = response.getPage().getList();

					if(searchKey.equals(taskKey))
					{
						// Search results always replace the adapter, even when empty.
						adapter = new NoticeBoardAdapter(activity, list);
						listView.setAdapter(adapter);

						if( (searchMenuItem != null) && (searchMenuItem.getActionView() != null) && (searchMenuItem.isActionViewExpanded()) )
						{
							// Clearing focus from the expanded search view once results show keeps
							// the search text in place.
							searchMenuItem.getActionView().clearFocus();
						}
					}
					else if(scrollingSearchKey.equals(taskKey))
					{
						// A page with rows is appended to the current adapter; an empty page or a
						// missing adapter changes nothing.
						if(list != null && !list.isEmpty())
						{
							if(adapter != null)
							{
								adapter.addAll(list);
								adapter.notifyDataSetChanged();
							}
						}
					}
					else
					{
						// A standard search replaces the rows whenever it returns a list. An
						// empty result clears the rows.
						if(list != null)
						{
							adapter = new NoticeBoardAdapter(activity, list);
							listView.setAdapter(adapter);

							// Rebuilding the menu reruns onPrepareOptionsMenu, so sorting is
							// hidden or shown to match the new rows.
							activity.invalidateOptionsMenu();
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private class DeleteMessageHandler extends DeleteMessageTask
	{
		@Override
		public void onPostExecute(Object result)
		{
			// The result is cast to ValidationResult before handling, as in DeleteMessagesHandler.
			handleResponse((ValidationResult) result);
		}

		DeleteMessageHandler()
		{
			super(NoticeBoardFragment.this.activity);
		}

		@Override
		public void handleResponse(ValidationResult response)
		{
			super.handleResponse(response);

			try
			{
				if(response.isValid())
				{
					// On success the user sees the single-delete message, action mode ends, and an
					// info load refreshes the quota and the list.
					Toast.makeText(activity, deleteMessageOkText, Toast.LENGTH_LONG).show();

					if(actionMode != null)
					{
						actionMode.finish();
					}

					taskKey = infoBachecaKey;
					loadData();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private class DeleteMessagesHandler extends DeleteMessagesTask
	{
		@Override
		public void onPostExecute(Object result)
		{
			handleResponse((ValidationResult) result);
		}

		DeleteMessagesHandler()
		{
			super(NoticeBoardFragment.this.activity);
		}

		@Override
		public void handleResponse(ValidationResult response)
		{
			super.handleResponse(response);

			try
			{
				if(response.isValid())
				{
					// Same success path as DeleteMessageHandler, with the plural message text.
					Toast.makeText(activity, deleteMessagesOkText, Toast.LENGTH_LONG).show();

					if(actionMode != null)
					{
						actionMode.finish();
					}

					taskKey = infoBachecaKey;
					loadData();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
