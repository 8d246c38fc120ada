/*
 * Home screen that requests page 1 of the daily deals on start and features one deal in a card.
 * Only after a non-empty deal response does it load a search catalog into a vertical list. Tapping
 * the deal-of-the-day card or the featured deal's all-offers link opens DealResultsActivitity.
 * Tapping the category card opens CategoriesActivity for a result, and the search index it returns
 * is kept in selectedCategory. Both background tasks pass their results through their base class
 * before filling views.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.adapters.SearchResultsAdapter;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.catalog.ProductAttributes;
import com.sybevel.postemobilestore.service.data.catalog.ProductCatalog;
import com.sybevel.postemobilestore.service.data.catalog.ProductItem;
import com.sybevel.postemobilestore.service.trustedServiceManager.rest.RestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.deals.Deal;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.deals.DealQuery;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.deals.DealResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class HomeActivity extends BaseActivity implements View.OnClickListener{

    private  RecyclerView resultsList;

    private CardView dealDayCard;
    private CardView categoryCard;

    private TextView selectedCategoryView;
    /**
     * Search index of the category picked in CategoriesActivity; it holds "All" until a pick comes
     * back.
     */
    private String selectedCategory = "All";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.amazon_home_layout);

        selectedCategoryView = (TextView)findViewById(R.id.tv_selectedCategory);
        resultsList = (RecyclerView)findViewById(R.id.rv_items);

        dealDayCard = (CardView) findViewById(R.id.cardViewDealDay);
        dealDayCard.setOnClickListener(this);

        categoryCard = (CardView) findViewById(R.id.cardViewCategory);
        categoryCard.setOnClickListener(this);

        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        resultsList.setLayoutManager(llm);

        final DealQuery dealQuery = new DealQuery();
        // No deal state is set, so the query carries only the page.
        dealQuery.setPage(1);

        new FeaturedDealTask(true, dealQuery).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, since this activity is the click listener of both cards.
        if(view.getId() == dealDayCard.getId()){
            Intent dealsIntent = new Intent(this, DealResultsActivitity.class);
            startActivity(dealsIntent);
        }
        else if(view.getId() == categoryCard.getId()){
            Intent categoriesIntent = new Intent(this, CategoriesActivity.class);
            startActivityForResult(categoriesIntent, CategoriesActivity.requestCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the category request is used; the picked ProductAttributes
        // comes back under the "category" extra, its department is shown and its search index is
        // stored.
        if(requestCode == CategoriesActivity.requestCode() && resultCode == RESULT_OK){
            ProductAttributes category = (ProductAttributes) data.getSerializableExtra("category");
            selectedCategoryView.setText(category.getDepartment());
            selectedCategory = category.getSearchIndex();
        }
    }

    public String getSelectedCategory() {
        return selectedCategory;
    }

    private class FeaturedDealTask extends RestTask {

        FeaturedDealTask(boolean showProgress, DealQuery dealQuery) {
            super(HomeActivity.this, showProgress, "/AmazonInterface/rest/amazon/retrieveDailyDeals", dealQuery, DealResponse.class);
        }

        @Override
        public void handleResult(Serializable serializable) {
            handleDailyDeals((DealResponse) serializable);
        }

        @Override
        public void onPostExecute(Object result) {
            handleDailyDeals((DealResponse) result);
        }

        /**
         * Picks the deal to feature, fills the card, wires its clicks and then starts the catalog
         * load.
         */
        public void handleDailyDeals(DealResponse dealResponse) {
            super.handleResult(dealResponse);

            if(dealResponse != null) {
                ArrayList<Deal> deals = dealResponse.getDeals();
                if(deals != null && !deals.isEmpty()) {
                    Deal temp = null;

                    // The first deal of type DEAL_OF_THE_DAY, ignoring case, is featured. Only if
                    // there is none is the first BEST_DEAL used, and with neither, the card is
                    // left as it is but the catalog is still loaded.
                    for(Deal d : deals){
                        if("DEAL_OF_THE_DAY".equalsIgnoreCase(d.getDealType())){
                            temp = d;
                            break;
                        }
                    }
                    if(temp == null){
                        for(Deal d : deals){
                            if("BEST_DEAL".equalsIgnoreCase(d.getDealType())){
                                temp = d;
                                break;
                            }
                        }
                    }

                    if(temp != null){
                        // Held in a final local so that the click listener below can read it.
                        final String url = temp.getDealUrl();

                        TextView itemTitle = (TextView)findViewById(R.id.tv_title);
                        ImageView  itemImage = (ImageView)findViewById(R.id.iv_item);
                        TextView allOffers = (TextView)findViewById(R.id.tv_all_offers);

                        View rl = (View) findViewById(R.id.rl_image);

                        TextView itemPrice = (TextView)findViewById(R.id.tv_price);
                        TextView itemDiscount = (TextView)findViewById(R.id.tv_discount);
                        TextView itemPercent = (TextView)findViewById(R.id.tv_percent);

                        ImageLoader.getInstance().displayImage(temp.getImageUrl(), itemImage);
                        // A missing or empty title leaves whatever text the layout already holds.
                        if(temp.getDealTitle() != null && !temp.getDealTitle().isEmpty()) {
                            itemTitle.setText(temp.getDealTitle());
                        }

                        // The list price is preferred and the deal price is the fallback; a value
                        // counts only if it is not null, not empty and not "NA" or "0.0", ignoring
                        // case. For a list price of 19.99, the text becomes the default locale's
                        // currency symbol, a space, and then " 19.99".
                        String price = "";
                        if(temp.getListPrice() != null && !temp.getListPrice().isEmpty() && !temp.getListPrice().equalsIgnoreCase("NA") && !temp.getListPrice().equalsIgnoreCase("0.0")){
                            price = " " + temp.getListPrice();
                        }
                        else if(temp.getDealPrice() != null && !temp.getDealPrice().isEmpty() && !temp.getDealPrice().equalsIgnoreCase("NA") && !temp.getDealPrice().equalsIgnoreCase("0.0")){
                            price = " " + temp.getDealPrice();
                        }

                        if(!price.isEmpty()){
                            itemPrice.setText(Currency.getInstance(Locale.getDefault()).getSymbol()+" "+price);
                        }

                        // A valid list price is also shown struck through, with the flag added to
                        // the view's existing paint flags by a bitwise OR.
                        if(temp.getListPrice() != null && !temp.getListPrice().isEmpty() && !temp.getListPrice().equalsIgnoreCase("NA") && !temp.getListPrice().equalsIgnoreCase("0.0")){
                            String discount = Currency.getInstance(Locale.getDefault()).getSymbol()+" "+temp.getListPrice();
                            itemDiscount.setPaintFlags(itemDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            itemDiscount.setText(discount);
                        }

                        // A discount of 25 is shown as " -25%".
                        if(temp.getDiscount() != null && !temp.getDiscount().isEmpty() && !temp.getDiscount().equalsIgnoreCase("NA")) {
                            itemPercent.setText(" -" + temp.getDiscount()+"%");
                        }

                        // Tapping the image area opens the deal URL in whichever app handles
                        // ACTION_VIEW.
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        });

                        allOffers.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent dealsResultIntent = new Intent(HomeActivity.this, DealResultsActivitity.class);
                                startActivity(dealsResultIntent);
                            }
                        });
                    }

                    // The catalog load starts here, inside the non-empty check, so a null or empty
                    // deal response leaves the results list without an adapter.
                    new SearchLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        }
    }

    /**
     * Loads a product catalog from the JSON path given to AsyncJsonLoader and shows its elements
     * through SearchResultsAdapter.
     */
    private class SearchLoadTask extends AsyncJsonLoader {

        SearchLoadTask(boolean showProgress) {
            super(HomeActivity.this, showProgress, "/customSearchAmazon.json", ProductCatalog.class);
        }

        /**
         * Both result paths run through handleSearchResult.
         */
        @Override
        public void showResult(Serializable serializable) {
            handleSearchResult((ProductCatalog) serializable);
        }

        @Override
        public void onPostExecute(Object result) {
            handleSearchResult((ProductCatalog) result);
        }

        public void handleSearchResult(ProductCatalog productCatalog) {
            // The base loader handles the result first; the list gets an adapter only when the
            // catalog has at least one element, and otherwise it stays empty.
            super.showResult(productCatalog);

            if(productCatalog != null) {
                ArrayList<ProductItem> searchResults = productCatalog.getElements();
                if(searchResults != null && !searchResults.isEmpty()) {
                    SearchResultsAdapter adapter = new SearchResultsAdapter(HomeActivity.this, searchResults);
                    resultsList.setAdapter(adapter);
                }
            }
        }
    }
}
