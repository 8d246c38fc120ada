/*
 * Lists the user's purchased bookings. onCreateView inflates the list with a header row that
 * cannot be selected. It connects two swipe-to-refresh layouts, one over the list and one over the
 * empty view, to reloadTickets. It also sets up a check-in label that asks for confirmation and
 * then opens a web page. reloadTickets shows the empty state when the session has no SIM serial;
 * otherwise it runs LoadTicketsTask, whose showResult builds a mixed list of label strings and
 * booking entries for TicketAdapter. Tapping a booking entry opens TicketPageActivity.
 * reloadTickets relies on views assigned in onCreateView, so it must run after the view exists.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.meridiana.TicketPageActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.adapters.TicketAdapter;
import com.sybevel.postemobilestore.service.SimSessionManager;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.PurchasedTicketsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.IccidUpdateRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BookingListResponse;

import java.util.ArrayList;

/**
 * Fragment Booking List
 */
public class MyPurchasesFragment extends BaseMeridianaFragment {

    private ListView ticketList;
    private TextView remCheckinLabel;
    private TextView introLabel;
    private SwipeRefreshLayout swipeRefresh;
    private SwipeRefreshLayout emptyRefresh;
    private TicketAdapter ticketAdapter;
    private RelativeLayout emptyView;

    public MyPurchasesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.md_mypurchases, null, false);
        View headerView = inflater.inflate(R.layout.md_my_purchase_header, null, false);
        swipeRefresh = ((SwipeRefreshLayout) rootView.findViewById(R.id.srl_swipe));
        introLabel = ((TextView) headerView.findViewById(R.id.tv_intro_label));
        remCheckinLabel = (TextView) rootView.findViewById(R.id.tv_rem_checkin);
        ticketList = (ListView) rootView.findViewById(R.id.elv_list);
        // The header is added with isSelectable false. ListView positions then include the header,
        // which is why the click handler subtracts one before asking the adapter.
        ticketList.addHeaderView(headerView, null, false);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_empty_view);
        emptyRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_empty_view);

        // The check-in label is visible only while at least one valid ticket is listed (see
        // showResult).
        remCheckinLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(v.getContext(), R.style.PosteDialogCompat)
                    .setCancelable(false)
                    .setTitle(getString(R.string.fp_warning))
                    .setMessage(getString(R.string.check_in_pop_message))
                    .setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The dialog is dismissed before an ACTION_VIEW intent opens the
                            // external check-in page in whatever app handles the URI.
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://www.meridiana.it/seatwci/RecallPNR.aspx?language=it")));
                        }
                    })
                    .setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once because the task shows its own progress dialog.
                // showResult also clears both spinners when the task finishes.
                swipeRefresh.setRefreshing(false);
                reloadTickets();
            }
        });

        emptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefresh.setRefreshing(false);
                reloadTickets();
            }
        });

        ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the list header
                if (ticketAdapter.getItem(position - 1) instanceof BookingListResponse.BookingEntry) {
                    Intent ticketIntent = new Intent(getActivity(), TicketPageActivity.class)
                        .putExtra("DETAIL_REQUEST",
                            ((BookingListResponse.BookingEntry) ticketAdapter.getItem(position - 1)).toTicketRequest());

                    startActivity(ticketIntent);
                }
            }
        });

        return rootView;
    }

    public void reloadTickets() {
        // The Application must implement SessionProvider, or the cast fails. With an empty SIM
        // serial no request is sent and the empty state is shown instead.
        if (((SimSessionManager.SessionProvider) getActivity().getApplication()).getSession().getSimSerial().isEmpty()) {
            showEmptyState();
        } else {
            // The two flags map to the constructor's displayProgressDialog and cancelable
            // parameters, so a progress dialog appears and the user can cancel it.
            new LoadTicketsTask(
                getActivity(),
                true,
                true
            ).execute(new IccidUpdateRequest());
        }
    }

    /**
     * This is an inner class, not a static one, so its callbacks can update this fragment's views
     * directly.
     */
    public class LoadTicketsTask extends PurchasedTicketsTask {

        protected LoadTicketsTask(FragmentActivity activity, boolean displayProgressDialog, boolean cancelable) {
            super(activity, displayProgressDialog, cancelable);
        }

        @Override
        public void onPostExecute(Object o) {
            // The result is cast to BookingListResponse; any other result type throws
            // ClassCastException here.
            showResult((BookingListResponse) o);
        }

        @Override
        public void showResult(BookingListResponse response) {
            // The base handling runs first; then both spinners are cleared whatever the outcome.
            // On an error response nothing else changes.
            super.showResult(response);
            swipeRefresh.setRefreshing(false);
            emptyRefresh.setRefreshing(false);
            if (!response.getError()) {
                if (response.getFirstOrCreate().getExpiredTickets().isEmpty() && response.getFirstOrCreate().getValidTickets().isEmpty()) {
                    showEmptyState();
                } else {
                    // Row order: a "no valid ticket" string if there are none, then the valid
                    // tickets, then the expired-tickets header, then a label if there are no
                    // expired tickets, then the expired tickets. For example, 0 valid and 2
                    // expired gives [noValid, header, e1, e2]; 1 valid and 0 expired gives [v1,
                    // header, expiredLabel].
                    ArrayList<Object> values = new ArrayList<>();
                    if (!(response.getFirstOrCreate().getValidTickets().isEmpty())) {
                        remCheckinLabel.setVisibility(View.VISIBLE);
                    } else {
                        values.add(MyPurchasesFragment.this.getString(R.string.no_valid_ticket));
                        remCheckinLabel.setVisibility(View.GONE);
                    }

                    values.addAll(response.getFirstOrCreate().getValidTickets());

                    values.add(MyPurchasesFragment.this.getString(R.string.expired_tickets_header));
                    if (response.getFirstOrCreate().getExpiredTickets().isEmpty()) {
                        values.add(MyPurchasesFragment.this.getString(R.string.expired_ticket_label));
                    }

                    values.addAll(response.getFirstOrCreate().getExpiredTickets());

                    // Each load replaces the adapter with a fresh one instead of updating the old
                    // one.
                    ticketAdapter = new TicketAdapter(MyPurchasesFragment.this.getActivity(), new ArrayList<Object>(values));
                    ticketList.setAdapter(ticketAdapter);
                    // These three calls undo an earlier showEmptyState so the list and its header
                    // label come back after a successful reload.
                    emptyView.setVisibility(View.GONE);
                    introLabel.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The empty view's own tv_intro_label is hidden along with the header's. The list's refresh
     * layout is hidden too, so pull-to-refresh then works only through emptyRefresh. The current
     * adapter is left as it is.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.tv_intro_label).setVisibility(View.GONE);
        introLabel.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
        remCheckinLabel.setVisibility(View.GONE);
    }

}
