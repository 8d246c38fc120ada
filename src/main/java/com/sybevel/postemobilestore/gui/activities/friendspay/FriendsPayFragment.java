/*
 * Hosts the friends-pay event list as one page and drives login, loading, refresh and deletion.
 * When the page is shown, onPageChanged sets up the views and starts LoginActivity; if the
 * fragment has no activity yet, pendingLogin makes onResume do both instead. Once loginRequested
 * is set, every onResume with a logged-in session runs LoadEventsTask, whose response replaces
 * events and either rebuilds the adapter or shows the empty view. Deletions from the adapter run
 * PostEventTask, which reloads the list on success. A cancelled result from any started activity
 * finishes the host activity, and a missing Google Play Services install shows a dialog instead of
 * the list.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.service.friendspay.DeleteEventService;
import com.sybevel.postemobilestore.service.friendspay.ReadEventService;
import com.sybevel.postemobilestore.service.friendspay.request.DeleteEventRequest;
import com.sybevel.postemobilestore.service.friendspay.request.Event;
import com.sybevel.postemobilestore.service.friendspay.request.ReadEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventList;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionRef;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ButtonDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.util.ArrayList;

public class FriendsPayFragment extends BaseFragment implements DialogInterface.OnClickListener {

    /**
     * Replaced by each successful load and handed to a new EventListAdapter; the adapter shares
     * this same list object.
     */
    private ArrayList<Event> events;
    private RecyclerView recyclerView;
    private TextView headerView;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set on the first page show and never cleared, so every later resume with a logged-in session
     * reloads the list.
     */
    private boolean loginRequested;
    /**
     * Set when the page was shown before the fragment had an activity. onResume() then starts the login
     * instead.
     */
    private boolean pendingLogin;
    /**
     * Kept so setupViews can run later from onPageChanged or onResume, after onCreateView has
     * returned.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.friendspay_main, container, false);
        // Needed so onPrepareOptionsMenu is called and can show the info item.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Contacts permission and screen tracking run only when Play Services reports SUCCESS; any
        // other result shows the no-services dialog.
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        if (availability == ConnectionResult.SUCCESS) {
            // Casting to MainActivity fails for any other host; each call catches and prints its
            // own exception, so one failure does not stop the other.
            try {
                ((MainActivity)getActivity()).requestContactsPermission(this, 1);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                MainActivity act = (MainActivity)getActivity();
                act.getApp().trackScreen("FPMainFragment");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            ButtonDialogFragment popup = new ButtonDialogFragment();
            popup.show(getChildFragmentManager(),getActivity().getString(R.string.resultTitle), getActivity().getString(R.string.noPlayServices));
        }
    }

    /**
     * Any dialog button routed to this listener opens the Play Store listing and closes the host
     * activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityHelper.openPlayStoreListing(getActivity());
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful login does nothing here. Loading happens in onResume(), driven by loginRequested.
        if (resultCode == getActivity().RESULT_OK &&  requestCode == LoginActivity.getRequestCode()) {
        }
        else if (resultCode == getActivity().RESULT_CANCELED) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Completes a page show that arrived before the fragment had an activity.
        if (pendingLogin) {
            setupViews(rootView);
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());
            // Cleared so the deferred login is started only once.
            pendingLogin = false;
        }

        // Each time onResume() runs after a login request with a logged-in session, the whole list is
        // fetched again.
        if (loginRequested && ((PMApp) getActivity().getApplication()).getAuthStore().isLoggedIn()) {
            loadEvents();
        }
    }

    @Override
    public void onPageChanged(int index) {
        // Set before the activity check so that the deferred path also reloads in onResume after
        // login.
        loginRequested = true;
        if (getActivity() != null) {
            // Views are set up before the login starts because loading touches refreshLayout,
            // recyclerView and the other views set here.
            setupViews(rootView);
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());
        } else {
            // The view is set up once the fragment is resumed
            pendingLogin = true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Assumes the host menu contains R.id.info; findItem would return null otherwise.
        MenuItem item = menu.findItem(R.id.info);
        item.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info) {
            ((BaseActivity) getActivity()).showInfo(R.string.FriendsAndPayInfo);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds the list views and attaches the refresh and new-event listeners; it runs on every page
     * show, so the listeners are replaced each time.
     */
    private void setupViews(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.lvFriends);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        headerView = (TextView) rootView.findViewById(R.id.tv_list_header);
        emptyView = rootView.findViewById(R.id.empty_list);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout);


        // Set the color scheme
        refreshLayout.setColorSchemeColors(Color.BLACK,
                Color.BLACK,
                Color.BLACK,
                Color.BLACK);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh fetches the whole list again through the same task as
                // onResume.
                loadEvents();
            }
        });

        FloatingActionButton floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab_new_event);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wizard is started without waiting for a result; the list is refreshed on the
                // next onResume, because loginRequested stays set.
                startActivity(new Intent(getActivity(), WizardOrganizerActivity.class));
            }
        });
    }

    /**
     * A non-empty list gets a new adapter on every load, but only while isAdded() returns true.
     */
    private void updateListVisibility(boolean empty) {
        // An empty or null list hides both the list and its header and shows the empty view
        // instead.
        if (empty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
        } else {

            recyclerView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // The adapter constructor reads the fragment's activity, so it is built only while the
            // fragment is attached.
            if (isAdded()) {
                EventListAdapter adapter = new EventListAdapter(FriendsPayFragment.this, events);

                recyclerView.setAdapter(adapter);

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The read request carries an Event whose role and id are both empty strings.
     */
    private void loadEvents() {
        Event tmpEvent = new Event();
        tmpEvent.setRole("");
        tmpEvent.setEventId("");

        ReadEventRequest request = new ReadEventRequest(tmpEvent);
        new LoadEventsTask().execute(request);

    }

    /**
     * Called from the adapter's confirmation dialog; the request carries an Event with only its id
     * set.
     */
    public void deleteEvent(String eventId) {
        Event tmpEvent = new Event();
        tmpEvent.setEventId(eventId);

        DeleteEventRequest request = new DeleteEventRequest(tmpEvent);
        new PostEventTask(getActivity()).execute(request);

    }

    private class LoadEventsTask extends ReadEventService {

        /**
         * Bound to the fragment's activity as it is when the task object is created.
         */
        LoadEventsTask() {
            super(FriendsPayFragment.this.getActivity(), false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Posted to the view's message queue, so the spinner is switched on from the UI thread
            // after any pending layout work.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

        }

        @Override
        public void onPostExecute(Object result) {
            // The service result must be a TransactionEventList for this cast to hold.
            handleResponse((TransactionEventList) result);
        }

        @Override
        public void handleResponse(TransactionEventList eventList) {
            super.handleResponse(eventList);

            // The spinner stops for every response, successful or not.
            refreshLayout.setRefreshing(false);

            // On failure, events and the views keep whatever the previous load left.
            if (eventList.isSuccess()) {
                events = eventList.getEvents();

                // A null list is treated the same as an empty one.
                if (events == null || events.isEmpty()) {
                    updateListVisibility(true);
                } else {
                    updateListVisibility(false);
                }
            }
        }
    }

    private class PostEventTask extends DeleteEventService {

        PostEventTask(FragmentActivity context) {
            super(context, true);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((TransactionRef) result);
        }

        @Override
        public void handleResponse(TransactionRef transaction) {
            super.handleResponse(transaction);
            if (transaction.isSuccess()) {
                // A successful delete triggers a full reload, so the removed event disappears from
                // the list.
                loadEvents();
            }
        }
    }
}
