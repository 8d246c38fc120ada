/*
 * Runs a product search and shows the hits in a RecyclerView that can switch among a list, a
 * two-column grid and a single-list layout. onCreate starts either a text search, from the query
 * and category extras, or a barcode lookup, from the BARCODE and category extras, on the shared
 * thread pool. Only the text search creates endless-scroll listeners, and these request further
 * pages through loadNextPage. Both tasks parse the service's JSON with Gson adapters into the
 * shared items list. On page 1 they build a new adapter; on later pages they notify the current
 * one. A barcode lookup with a single hit opens that item's detail page instead.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.adapters.SearchResultsAdapter2;
import com.sybevel.postemobilestore.service.api.ListRequest;
import com.sybevel.postemobilestore.service.api.ProfileRequest;
import com.sybevel.postemobilestore.service.amazon.request.BarcodeSearchRequest;
import com.sybevel.postemobilestore.service.amazon.request.InfoParams;
import com.sybevel.postemobilestore.service.amazon.response.ItemListResponse;
import com.sybevel.postemobilestore.service.amazon.response.ItemSearchResponse;
import com.sybevel.postemobilestore.service.amazon.response.item.ImageListAdapter;
import com.sybevel.postemobilestore.service.amazon.response.item.ItemListWrapper;
import com.sybevel.postemobilestore.service.amazon.response.item.ItemListWrapperAdapter;
import com.sybevel.postemobilestore.service.amazon.response.item.PriceTypeAdapter;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductItem;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductsWrapper;
import com.sybevel.postemobilestore.service.amazon.response.item.StringListAdapter;
import com.sybevel.postemobilestore.service.variation.VariationAttributeList;
import com.sybevel.postemobilestore.service.variation.VariationAttributeListDeserializer;
import com.sybevel.postemobilestore.service.variation.VariationItem;
import com.sybevel.postemobilestore.service.variation.VariationItemList;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.listener.EndlessRecyclerViewListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class SearchResultsActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView itemsRecycler;
    ImageButton listLayoutButton, filterButton;
    private View emptyView;
    /**
     * Each endless-scroll listener is built around one layout manager, so each view mode needs its
     * own manager and listener pair.
     */
    private LinearLayoutManager linearLayoutManager, singleListLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private SearchResultsAdapter2 adapter;
    /**
     * Results shown by every adapter made here. Page 1 replaces this list, and later pages are
     * appended to it before the adapter is notified.
     */
    private ArrayList<ProductItem> items;
    private TextView resultsText;
    private ProgressBar progressBar;
    private InfoParams searchRequest;
    /**
     * Last requested result page, starting at 1. loadNextPage increments it before each request,
     * and both tasks compare it with 1 to choose between replacing and appending. Nothing on the
     * barcode path changes it.
     */
    private int page = 1;
    /**
     * These are created only for text searches, so on the barcode path they stay null and the
     * layout switch attaches no scroll listener.
     */
    private EndlessRecyclerViewListener linearScrollListener, gridScrollListener, singleListScrollListener;


    /**
     * Layout modes cycled by the layout button. The code stores and compares ordinal(), which is
     * 0, 1 and 2 for LIST, GRID and SINGLELIST.
     */
    public enum ViewMode {
        LIST(0), GRID(1), SINGLELIST(2);
        private int value;

        ViewMode(int val) {
            this.value = val;
        }
    }

    /**
     * Current mode as an ordinal. It starts at LIST, and each task resets it to LIST when it shows
     * a first page.
     */
    private int viewMode = ViewMode.LIST.ordinal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_search_results);

        items = new ArrayList<>();

        bindViews();

        linearLayoutManager = new LinearLayoutManager(itemsRecycler.getContext(),
                LinearLayoutManager.VERTICAL, false);
        singleListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Two columns per row in grid mode.
        gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        filterButton.setOnClickListener(this);
        listLayoutButton.setOnClickListener(this);

        // getExtras() is dereferenced directly, so this screen expects an extras bundle. When both
        // sets of keys are present, the text search is chosen.
        if (getIntent().getExtras().containsKey("string_to_search") &&
                getIntent().getExtras().containsKey("string_category")) {

            searchRequest = new InfoParams(getIntent().getExtras().getString("string_to_search"),
                    getIntent().getExtras().getString("string_category"));
            SearchTask task = new SearchTask(searchRequest);
            // The request travels in the task's constructor, so execute receives an empty argument
            // array.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InfoParams[0]);

            // The task's result is delivered on the main thread only after onCreate returns. That
            // leaves room to create the listeners here, before the first-page handling attaches
            // linearScrollListener.
            createScrollListeners();
        } else if (getIntent().hasExtra("BARCODE") && getIntent().hasExtra("string_category")) {
            // Only the barcode is sent, typed as EAN. The category extra only gates this branch.
            BarcodeSearchRequest request = new BarcodeSearchRequest(getIntent().getStringExtra("BARCODE"), "EAN");

            BarcodeSearchTask task = new BarcodeSearchTask(this, request);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BarcodeSearchRequest[0]);
        }
    }

    /**
     * Called by whichever endless-scroll listener is attached; for example, the first call after
     * page 1 requests page "2". The listener's own page argument is not used, so this counter
     * alone decides the page.
     */
    private void loadNextPage() {
        page++;
        progressBar.setVisibility(View.VISIBLE);
        SearchTask task = new SearchTask(searchRequest, page + "");
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InfoParams[0]);
    }

    /**
     * Each listener tracks scroll position through the manager it was built with. onClick attaches
     * only the one matching the manager it installs.
     */
    private void createScrollListeners() {
        linearScrollListener = new EndlessRecyclerViewListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextPage();
            }
        };
        gridScrollListener = new EndlessRecyclerViewListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextPage();
            }
        };
        singleListScrollListener = new EndlessRecyclerViewListener(singleListLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextPage();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_filter:
                Toast.makeText(this, "FILTRO", Toast.LENGTH_SHORT).show();
                break;
            // Each press moves LIST to GRID, GRID to SINGLELIST and SINGLELIST back to LIST. Each
            // step sets the icon, builds an adapter for the new mode over the same items and swaps
            // the layout manager.
            case R.id.ib_list_layout:

                if (viewMode == ViewMode.LIST.ordinal()) {
                    listLayoutButton.setImageResource(R.drawable.ic_layout2);
                    viewMode = ViewMode.GRID.ordinal();

                    adapter = new SearchResultsAdapter2(items, viewMode);
                    itemsRecycler.setAdapter(adapter);
                    itemsRecycler.setLayoutManager(gridLayoutManager);
                    // Removing the previous mode's listener first means that only the listener for
                    // the active manager can trigger loadNextPage.
                    itemsRecycler.clearOnScrollListeners();
                    if (gridScrollListener != null) itemsRecycler.addOnScrollListener(gridScrollListener);
                } else if (viewMode == ViewMode.GRID.ordinal()) {
                    listLayoutButton.setImageResource(R.drawable.ic_layout3);
                    viewMode = ViewMode.SINGLELIST.ordinal();

                    adapter = new SearchResultsAdapter2(items, viewMode);
                    itemsRecycler.setAdapter(adapter);
                    itemsRecycler.setLayoutManager(singleListLayoutManager);
                    itemsRecycler.clearOnScrollListeners();
                    if (singleListScrollListener != null) itemsRecycler.addOnScrollListener(singleListScrollListener);
                } else {
                    viewMode = ViewMode.LIST.ordinal();
                    listLayoutButton.setImageResource(R.drawable.ic_layout1);

                    adapter = new SearchResultsAdapter2(items, viewMode);
                    itemsRecycler.setAdapter(adapter);
                    itemsRecycler.setLayoutManager(linearLayoutManager);
                    itemsRecycler.clearOnScrollListeners();
                    if (linearScrollListener != null) itemsRecycler.addOnScrollListener(linearScrollListener);
                }
                break;
        }
    }

    private void bindViews() {
        listLayoutButton = (ImageButton) findViewById(R.id.ib_list_layout);
        filterButton = (ImageButton) findViewById(R.id.ib_filter);
        itemsRecycler = (RecyclerView) findViewById(R.id.rv_items);
        emptyView = findViewById(R.id.empty_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBarScrolling);
        resultsText = (TextView) findViewById(R.id.tv_results);
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
    }

    /**
     * Text search request, built with just the query for the first page and with the page number
     * as a string for later pages.
     */
    private class SearchTask extends ProfileRequest {

        SearchTask(InfoParams request) {
            super(SearchResultsActivity.this, request);
        }

        SearchTask(InfoParams request, String page) {
            super(SearchResultsActivity.this, request, page);
        }

        @Override
        public void onPostExecute(Object o) {
            ServiceResponse response = (ServiceResponse) o;
            progressBar.setVisibility(View.GONE);
            showErrorIfFailed(response);
        }

        @Override
        public void showErrorIfFailed(ServiceResponse response) {
            if (response != null && response.isSuccess()) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(ProductsWrapper.class, new ImageListAdapter());
                gsonBuilder.registerTypeAdapter(ItemListWrapper.class, new ItemListWrapperAdapter());
                gsonBuilder.registerTypeAdapter(new TypeToken<ArrayList<String>>(){}.getType(), new StringListAdapter());
                // A search with one hit gives Item as a single object, not an array.
                gsonBuilder.registerTypeAdapter(new TypeToken<ArrayList<ProductItem>>(){}.getType(), new JsonDeserializer<ArrayList<ProductItem>>() {
                    @Override
                    public ArrayList<ProductItem> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                        ArrayList<ProductItem> list = new ArrayList<>();
                        // Wrapping a lone object in a one-element list lets one loop handle both
                        // shapes: an array of three items yields three entries, and a single
                        // object yields one.
                        for (JsonElement item : json.isJsonArray() ? json.getAsJsonArray() : Collections.singletonList(json))
                            list.add((ProductItem) context.deserialize(item, ProductItem.class));
                        return list;
                    }
                });
                Gson gson = gsonBuilder.create();

                ItemListResponse content = null;
                // A parse failure is logged and leaves content null, so items is not changed
                // below.
                try {
                    content = gson.fromJson(response.getResponseDescription(), ItemListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a complete chain down to the item list changes items. Otherwise the
                // previous list stays, and a later page with no items keeps the rows already
                // shown.
                if (content != null && content.getItemSearchResponse() != null && content.getItemSearchResponse().getItems() != null
                        && content.getItemSearchResponse().getItems().getItems() != null) {
                    // Page 1 replaces the list object, which is why a new adapter is built below.
                    // Later pages append to the existing list.
                    if (page == 1) {
                        items = new ArrayList<>();
                        items.addAll(content.getItemSearchResponse().getItems().getItems());
                    } else {
                        //parte di codice attivata quando si scorre la lista in maniera "Endless"
                        items.addAll(content.getItemSearchResponse().getItems().getItems());
                    }
                }
                // If nothing is loaded, the recycler is hidden and the empty view is shown.
                if (items == null || items.isEmpty()) {
                    itemsRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // content is non-null here, because on page 1 items can be non-empty only
                    // after being filled from it. The header shows the service's total result
                    // count, not the number of rows loaded so far.
                    if (page == 1) {
                        viewMode = ViewMode.LIST.ordinal();

                        adapter = new SearchResultsAdapter2(items, viewMode);
                        itemsRecycler.setAdapter(adapter);
                        itemsRecycler.setLayoutManager(linearLayoutManager);
                        itemsRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        resultsText.setText(getString(R.string.amz_search_size_result,
                                content.getItemSearchResponse().getItems().getTotalResults() + ""));

                        // The linear listener matches the linear manager set just above, and it
                        // lets scrolling to the end fetch page 2.
                        itemsRecycler.addOnScrollListener(linearScrollListener);
                        itemsRecycler.addItemDecoration(new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL));
                    } else {
                        // Rows appended above appear once the current adapter is notified,
                        // whatever mode is active.
                        itemsRecycler.getAdapter().notifyDataSetChanged();
                    }
                }
            }
            super.showErrorIfFailed(response);
        }
    }

    /**
     * Barcode lookup. Its response is parsed as ItemSearchResponse, with extra adapters for
     * VariationItemList and VariationAttributeList.
     */
    private class BarcodeSearchTask extends ListRequest {

        public BarcodeSearchTask(android.support.v4.app.FragmentActivity activity, BarcodeSearchRequest request) {
            super(activity, request);
        }

        @Override
        protected void onPostExecute(Object o) {
            ServiceResponse response = (ServiceResponse) o;
            showErrorIfFailed(response);
        }

        @Override
        protected void showErrorIfFailed(ServiceResponse response) {
            super.showErrorIfFailed(response);

            if (response != null && response.isSuccess()) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(ProductsWrapper.class, new ImageListAdapter());
                gsonBuilder.registerTypeAdapter(ItemListWrapper.class, new ItemListWrapperAdapter());
                gsonBuilder.registerTypeAdapter(VariationItemList.class, new PriceTypeAdapter());
                gsonBuilder.registerTypeAdapter(VariationAttributeList.class, new VariationAttributeListDeserializer());
                gsonBuilder.registerTypeAdapter(new TypeToken<ArrayList<String>>(){}.getType(), new StringListAdapter());
                Gson gson = gsonBuilder.create();

                ItemSearchResponse content = null;
                try {
                    content = gson.fromJson(response.getResponseDescription(), ItemSearchResponse.class);
                    if (content != null && content.getItemLookupResponse() != null && content.getItemLookupResponse().getItems() != null &&
                            content.getItemLookupResponse().getItems().getItemList() != null) {
                        // Two or more items are listed. Exactly one item goes to the branch below,
                        // which opens its detail page. An empty list reaches get(0) there, and the
                        // resulting exception is caught and logged, so nothing changes on screen.
                        if (content.getItemLookupResponse().getItems().getItemList() != null
                                && !content.getItemLookupResponse().getItems().getItemList().isEmpty()
                                && content.getItemLookupResponse().getItems().getItemList().size() > 1) {
                            // page is never advanced on this path, so this branch is the one that
                            // always runs.
                            if (page == 1) {
                                items = new ArrayList<>();
                                items.addAll(content.getItemLookupResponse().getItems().getItemList());
                            } else {
                                //parte di codice attivata quando si scorre la lista in maniera "Endless"
                                items.addAll(content.getItemLookupResponse().getItems().getItemList());
                            }
                            if (items == null || items.isEmpty()) {
                                itemsRecycler.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                if (page == 1) {
                                    viewMode = ViewMode.LIST.ordinal();

                                    adapter = new SearchResultsAdapter2(items, viewMode);
                                    itemsRecycler.setAdapter(adapter);
                                    itemsRecycler.setLayoutManager(linearLayoutManager);
                                    itemsRecycler.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    // Here the count shown is the number of items returned, for
                                    // example 3 for three matches.
                                    resultsText.setText(getString(R.string.amz_search_size_result, items.size() + ""));
                                } else {
                                    itemsRecycler.getAdapter().notifyDataSetChanged();
                                }
                            }
                        } else if (content != null && content.getItemLookupResponse() != null && content.getItemLookupResponse().getItems() != null
                                && content.getItemLookupResponse().getItems().getItemList() != null
                                && content.getItemLookupResponse().getItems().getItemList().get(0) != null
                                && ((VariationItem) content.getItemLookupResponse().getItems().getItemList().get(0)).getAsin() != null) {
                            // a single result opens its detail page directly
                            Intent intent = new Intent(SearchResultsActivity.this, ItemDetailActivity.class);
                            // The single item's ASIN goes in as both the parent ASIN and the item
                            // ASIN. The cast requires the list to hold VariationItem objects.
                            intent.putExtra(ItemDetailActivity.EXTRA_PARENT_ASIN,
                                    ((VariationItem) content.getItemLookupResponse().getItems().getItemList().get(0)).getAsin());
                            intent.putExtra(ItemDetailActivity.EXTRA_ASIN,
                                    ((VariationItem) content.getItemLookupResponse().getItems().getItemList().get(0)).getAsin());
                            startActivity(intent);
                            // Finishing removes the results screen, so going back from the detail
                            // page skips it.
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
