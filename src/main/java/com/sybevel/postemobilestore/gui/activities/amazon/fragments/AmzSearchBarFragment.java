/*
 * Provides the search header shown on the Amazon screens, which has a SearchView, a scan button, a
 * cart counter and a logo. A submitted query is saved to the search history and sent to
 * SearchResultsActivity with a category. That category comes from HomeActivity when it hosts the
 * fragment and is "All" otherwise. A barcode returned by CaptureActivity under request code 2222
 * goes to the same activity under the BARCODE extra. The cart counter reads a Gson-serialized Cart
 * from default SharedPreferences and is refreshed in onResume, so changes made on other screens
 * appear when the fragment comes back.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.amazon.CartActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.HomeActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.SearchResultsActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.model.Cart;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.CaptureActivity;
import com.sybevel.postemobilestore.service.history.SearchHistoryItems;

/**
 * Registers itself as the query listener and as the click listener for the search view, the scan
 * button and the cart counter; onClick tells them apart by view id.
 */
public class AmzSearchBarFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener {
    private SearchView searchView;
    private ImageButton scanButton;
    private TextView cartCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.amz_search_bar, container, false);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        scanButton = (ImageButton) view.findViewById(R.id.ib_scan);

        searchView.setOnQueryTextListener(this);
        searchView.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        cartCount = (TextView)view.findViewById(R.id.tv_cart);
        cartCount.setOnClickListener(this);

        // Pre-fills the query when the host activity was started with a search string, such as the
        // intent built in onQueryTextSubmit; submit is false so the prefill does not start another
        // search, and a null or empty string leaves the field as it is.
        if (getActivity().getIntent().hasExtra("string_to_search")) {
            String searchText = getActivity().getIntent().getStringExtra("string_to_search");
            if (searchText != null && !searchText.isEmpty()) {
                searchView.setQuery(searchText, false);
            }
        }

        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() can be null once the fragment is detached; then only the tracking
                // call is skipped and the browser intent still starts.
                if (getActivity() != null) {
                    TrackingHelper.trackClick(getActivity(), "android_amazon_deal", "http://www.amazon.it/?tag=YOUR_ASSOCIATE_TAG");
                }
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.it/?tag=YOUR_ASSOCIATE_TAG"));
                startActivity(browse);
            }
        });

        // The ll_search view is hidden in every inflated bar, after the listeners above are
        // attached.
        view.findViewById(R.id.ll_search).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, and not only in onCreateView, makes the counter reflect items added
        // while another activity was in front.
        updateCartCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the barcode scan started from the scan button
        if (requestCode == 2222) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("RESULT_SCAN")) {
                    String resultScan = data.getStringExtra("RESULT_SCAN");
                    // Only a non-empty RESULT_SCAN string starts a search; the category is fixed
                    // to All because no selector value is read on this path.
                    if (resultScan != null && !resultScan.isEmpty()) {
                        Intent searchScrIntent = new Intent(getActivity(), SearchResultsActivity.class);
                        searchScrIntent.putExtra("BARCODE", resultScan);
                        searchScrIntent.putExtra("string_category", "All");
                        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                        // SearchResultsActivity in the task, so repeated searches do not stack
                        // result screens.
                        searchScrIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(searchScrIntent);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_scan:
                Intent i = new Intent(getActivity(), CaptureActivity.class);
                // 2222 is the request code that onActivityResult matches to pick up the scan
                // result.
                startActivityForResult(i, 2222);
                break;
            case R.id.searchView:
                // Tapping anywhere on the collapsed search view expands it for typing.
                searchView.setIconified(false);
                break;
            case R.id.tv_cart:
                // Skips the launch when the cart screen is already the host, so tapping the
                // counter there does not open a second cart.
                if (!(v.getContext() instanceof CartActivity)) {
                    startActivity(new Intent(v.getContext(), CartActivity.class));
                }
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hosts other than HomeActivity offer no category choice, so they search All.
        String category = "All";
        if (getActivity() instanceof HomeActivity) {
            category = ((HomeActivity) getActivity()).getSelectedCategory();
        }

        // The query is recorded before navigating; returning true tells SearchView that the submit
        // was handled.
        SearchHistoryItems.add(getActivity(), query);

        Intent searchScrIntent = new Intent(getActivity(), SearchResultsActivity.class);
        searchScrIntent.putExtra("string_to_search", query);
        searchScrIntent.putExtra("string_category", category);
        searchScrIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(searchScrIntent);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Typing triggers nothing; returning true marks the change as consumed.
        return true;
    }

    public void updateCartCount() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // amz.cart holds the Cart as JSON; when the key is absent getString returns null, Gson's
        // fromJson then yields null, and the counter shows 0.
        Cart myCart = new GsonBuilder().create().fromJson(preferences.getString("amz.cart", null), Cart.class);
        if (myCart != null){
            // Shows the stored size field, not the length of itemData.
            cartCount.setText(myCart.getSize() + "");
        }else{
            cartCount.setText("0");
        }
    }
}
