/*
 * Lists the user's purchased tickets, merging entries saved in a per-number JSON file on shared
 * external storage with those returned by a remote request. onCreateView shows the saved entries
 * at once; a swipe runs reloadTickets, which starts PurchasesLoader only when the account has a
 * session cookie. The loader rereads the file and appends the remote items, so each refresh
 * rebuilds the list instead of piling up earlier results, then updateView rebinds the list.
 * Tapping an entry opens its detail screen.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.ticketing.MyTicketPurchaseDetailActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.PurchaseAdapter;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.PurchasedTicketsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.TicketListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.TicketListResponse.TicketEntry;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.IccidRequest;
import com.sybevel.postemobilestore.toolkit.util.ImageCache;

import java.io.File;
import java.util.ArrayList;

public class MyPurchasesFragment extends Fragment {

    private ListView ticketList;
    private SwipeRefreshLayout refreshLayout;
    private TextView introLabel;
    private RelativeLayout emptyView;
    /**
     * Replaced by a new list on every loadSavedTickets call; holds saved entries followed by any
     * remote ones.
     */
    private ArrayList<TicketEntry> tickets;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.my_purchases_layout, null, false);
        v.findViewById(R.id.rl_header).setBackgroundResource(R.drawable.top_bkg);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_swipe);
        introLabel = (TextView) v.findViewById(R.id.tv_intro_label);
        ticketList = (ListView) v.findViewById(R.id.elv_list);
        emptyView = (RelativeLayout) v.findViewById(R.id.rl_empty_view);

        this.loadSavedTickets();
        this.updateView();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The swipe indicator is stopped right away rather than left spinning until the
                // request finishes.
                refreshLayout.setRefreshing(false);
                reloadTickets();
            }
        });

        ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), MyTicketPurchaseDetailActivity.class);
                intent.putExtra("AMBIENTE", ((TicketEntry) parent.getItemAtPosition(position)).getEnvironment());
                intent.putExtra("ticket.detail", ((TicketEntry) parent.getItemAtPosition(position)).getTicketDetails());
                intent.putExtra("buying.date", ((TicketEntry) parent.getItemAtPosition(position)).getDate());

                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Rereads saved entries, then fetches remote purchases for the account's iccid only when a
     * session cookie exists. Without a cookie the indicator is stopped and tickets holds only
     * saved entries, but the view is not rebound here.
     */
    public void reloadTickets() {

        loadSavedTickets();

        AuthStore store = ((AuthStore.AuthStoreProvider) getActivity().getApplication()).getAuthStore();
        String oA = store.getAccount().getSessionCookie();

        if(!TextUtils.isEmpty(oA)) {

            PurchasesLoader loader = new PurchasesLoader(getActivity(), true, false);
            IccidRequest request = new IccidRequest(((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getUserAccessInfo().getIccid());
            loader.execute(request);

        } else {

            if(refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Binds a fresh adapter on every call; a null or empty list gives an empty adapter, hides the
     * list and intro label and shows the empty view.
     */
    public void updateView() {

        PurchaseAdapter adapter;

        // build the adapter
        if (tickets == null || tickets.size() == 0) {
            adapter = new PurchaseAdapter(getActivity(), new ArrayList<TicketEntry>());
        } else {
            adapter = new PurchaseAdapter(getActivity(), tickets);
        }

        // bind the adapter to the list
        ticketList.setAdapter(adapter);

        // Check if no view has to be displayed (ie. no purchase has been
        // performed)
        if (tickets != null && !tickets.isEmpty()) {

            // hide empty view
            emptyView.setVisibility(View.GONE);
            introLabel.setVisibility(View.VISIBLE);
            ticketList.setVisibility(View.VISIBLE);

        } else {

            emptyView.setVisibility(View.VISIBLE);
            introLabel.setVisibility(View.GONE);
            ticketList.setVisibility(View.GONE);
        }
    }

    /**
     * Reads marozzi_ticket_saved-<msisdn>.txt from the PM folder under the public DCIM directory
     * and parses it with Gson as a TicketListResponse. An empty read leaves tickets as an empty
     * list; malformed JSON makes Gson throw.
     */
    private void loadSavedTickets() {

        String msisdn = ((AuthStore.AuthStoreProvider)
                getActivity().getApplication())
                .getAuthStore().getMsisdn();

        // get the purchases file
        String ticketsFile = ImageCache.readText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "PM"),
                "marozzi_ticket_saved" + "-" + msisdn + ".txt");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        tickets = new ArrayList<>();

        if (!TextUtils.isEmpty(ticketsFile)) {
            // build the tickets entry
            tickets.addAll(gson.fromJson(ticketsFile, TicketListResponse.class).getItems());
        }
    }

    public class PurchasesLoader extends PurchasedTicketsTask {

        protected PurchasesLoader(android.support.v4.app.FragmentActivity activity, boolean loading, boolean continues) {
            super(activity, loading, continues);
        }

        @Override
        public void onPostExecute(Object result) {

            TicketListResponse resp = (TicketListResponse) result;

            // call listener
            this.onResult(resp);
        }

        /**
         * Rereads the saved file before appending the response items, so the list is saved entries
         * then remote ones, with no duplicate removal; for example, 2 saved and 3 remote give 5
         * rows. On error only the saved entries remain and the error description is shown as a
         * toast; the view is rebound in both cases.
         */
        public void onResult(TicketListResponse response) {

            super.showResult(response);

            // hide loading view
            refreshLayout.setRefreshing(false);

            // load tickets
            loadSavedTickets();

            if (!response.getError()) {

                if (response.getItems() != null) {
                    tickets.addAll(response.getItems());
                }

            } else {
                Toast.makeText(getActivity(), response.getErrorDescription(), Toast.LENGTH_SHORT).show();
            }

            updateView();
        }
    }
}
