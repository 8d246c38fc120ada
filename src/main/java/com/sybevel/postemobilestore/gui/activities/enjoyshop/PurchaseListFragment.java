/*
 * Lists the user's purchased services and opens AcquistoActivity for the one tapped. onCreateView
 * inflates the layout. onActivityCreated then wires the views and starts with an empty list and no
 * adapter, so the empty view shows. loadPurchases runs a LoadPurchasesTask; on a response without
 * error, its showResult replaces purchases and sets a new PurchaseAdapter over the new list. Every
 * result, error or not, ends with updateEmptyState, which switches between the empty view and the
 * list.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.PurchasedServicesTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.IccidRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PurchasedService;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PurchasedServicesResponse;

import java.util.ArrayList;

/**
 * Lists the services the user has purchased.
 */
public class PurchaseListFragment extends Fragment {

    View rootView;
    RelativeLayout emptyView;
    PurchaseAdapter adapter;
    ListView listView;


    /**
     * Replaced as a whole by each successful load; the click handler and isEmpty read whatever
     * reference it currently holds.
     */
    private ArrayList<PurchasedService> purchases;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.cart_fragment_layout, null, false);

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated for the findViewById calls.
        initViews();
    }

    private void initViews() {
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_empty_list);
        listView = (ListView) rootView.findViewById(R.id.lv_cart);
        // Starts as an empty list, so isEmpty and any code reading the list before the first load
        // never meet null.
        purchases = new ArrayList<>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras are the purchase key, a flag saying the screen was opened from this
                // list, and the purchase date, each read from the list at tap time.
                Intent intent = new Intent(getActivity(), AcquistoActivity.class)
                        .putExtra("purchaseKey", purchases.get(position).getPurchasedKey())
                        .putExtra("fromMyAcquisti", true)
                        .putExtra("purchase.date", purchases.get(position).getDate());
                getActivity().startActivity(intent);

            }
        });

        // adapter is still null at this point, so this shows the empty view and hides the list.
        updateEmptyState();
    }

    public void loadPurchases() {
        // getActivity() is cast to BaseActivity, so this fragment must be hosted by one. The ICCID is the
        // one of this device's SIM.
        new LoadPurchasesTask().execute(
                new IccidRequest(((BaseActivity) getActivity())
                        .getApp().getAuthStore().getSimSerial())
        );
    }


    /**
     * True for a null list or one with no entries; for a list of 3, !(3 > 0) gives false.
     */
    public boolean isEmpty() {
        if (purchases == null) {
            return true;
        } else {
            return !(purchases.size() > 0);
        }
    }

    /**
     * The empty view is shown when there is no adapter or the adapter counts 0 rows; otherwise the
     * list is shown. Both views are looked up in initViews, so this needs initViews to have run
     * first.
     */
    public void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * PurchasedServicesTask subclass whose results fill this fragment's list.
     */
    private class LoadPurchasesTask extends PurchasedServicesTask {

        @Override
        public void onPostExecute(Object o){
            // Casts the untyped task result to PurchasedServicesResponse and hands it to
            // showResult.
            showResult((PurchasedServicesResponse) o);
        }

        public LoadPurchasesTask() {
            // Binds the task to the hosting activity at the moment it is constructed.
            super(PurchaseListFragment.this.getActivity(), true, false);
        }

        @Override
        public void showResult(PurchasedServicesResponse response) {
            // The superclass handling runs first, and only then is the list updated.
            super.showResult(response);
            // On an error response, purchases and adapter keep their previous values, so the list
            // shown before stays on screen.
            if (!response.getError()) {
                purchases = response.getResponse();
                adapter = new PurchaseAdapter(getActivity(), purchases);
                listView.setAdapter(adapter);
            }

            updateEmptyState();
        }


    }


}
