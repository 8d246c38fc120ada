/*
 * Base RecyclerView holder for a product row. bind fills the title, the manufacturer, the
 * new-offer summary, the Prime badge and the price from a ProductItem, and tapping the row opens
 * ItemDetailActivity for that item. Subclasses call super.bind first and then add images or a
 * reference price, using the protected views and the price it leaves behind. Every price check
 * treats a formatted value of "EUR 0,00" like a missing price.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.holders;

import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.amazon.ItemDetailActivity;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductItem;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * Views are looked up once per row; an id that is absent from the layout gives null, and bind
     * checks for null only on primeIcon.
     */
    protected ImageView image;
    protected TextView title;
    protected TextView vendor;
    protected TextView priceView;
    protected TextView discount;
    protected ImageView primeIcon;
    protected TextView availability;
    protected AppCompatRatingBar ratingBar;
    protected LinearLayout ratingLayout;
    /**
     * Formatted price chosen by the last bind, or null; it is also the text of priceView.
     */
    protected String price;
    protected TextView reviews;
    /**
     * Set by bind and read by onClick, so bind must run before a click can open the detail screen.
     */
    protected ProductItem item;

    public ItemViewHolder(View itemView) {
        super(itemView);

        image = (ImageView)itemView.findViewById(R.id.iv_item);
        title = (TextView)itemView.findViewById(R.id.tv_title);
        vendor = (TextView)itemView.findViewById(R.id.tv_vendor);
        priceView = (TextView)itemView.findViewById(R.id.tv_price);
        discount = (TextView)itemView.findViewById(R.id.tv_discount);
        primeIcon = (ImageView)itemView.findViewById(R.id.iv_prime);
        availability = (TextView)itemView.findViewById(R.id.tv_availability);
        ratingLayout = (LinearLayout)itemView.findViewById(R.id.ll_rating);
        ratingBar = (AppCompatRatingBar)itemView.findViewById(R.id.rb_rating);
        reviews = (TextView)itemView.findViewById(R.id.tv_reviews);

        // The whole row is the click target.
        itemView.setOnClickListener(this);
    }

    /**
     * item must be non-null, since its getters are called directly.
     */
    public void bind(ProductItem item){
        this.item = item;
        if (item.getItemAttributes() != null && item.getItemAttributes().getTitle() != null){
            title.setVisibility(View.VISIBLE);
            title.setText(item.getItemAttributes().getTitle());
        }else{
            // INVISIBLE keeps the title's space in the layout, unlike GONE, which is used for
            // availability below.
            title.setVisibility(View.INVISIBLE);
        }

        //Manufacturer
        if (item.getItemAttributes() != null && item.getItemAttributes().getManufacturer() != null) {
            vendor.setVisibility(View.VISIBLE);
            vendor.setText(itemView.getContext().getString(R.string.amz_search_manufacturer, item.getItemAttributes().getManufacturer()));
        }else {
            vendor.setVisibility(View.INVISIBLE);
        }

        //Delivery
        if (item.getOfferSummary() != null && item.getOfferSummary().getTotalNew() != 0 && item.getOfferSummary().getTotalNew() != 1 && item.getOfferSummary().getLowestNewPrice() != null &&
                (item.getOfferSummary().getLowestNewPrice().getFormattedPrice() != null && !item.getOfferSummary().getLowestNewPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00"))) {
            // Shown only when the new-offer count is neither 0 nor 1 and the lowest new price is
            // non-zero; for example, 3 offers from EUR 12,50 fill both placeholders of
            // amz_search_item_availability.
            availability.setVisibility(View.VISIBLE);
            availability.setText(itemView.getContext().getString(R.string.amz_search_item_availability, item.getOfferSummary().getTotalNew() + "", item.getOfferSummary().getLowestNewPrice().getFormattedPrice()));
        }else{
            availability.setVisibility(View.GONE);
        }

        //Prime
        if (primeIcon != null) {
            if (item.getOffers() != null && item.getOffers().getPreferredOffer() != null && item.getOffers().getPreferredOffer().getOfferListing() != null &&
                    item.getOffers().getPreferredOffer().getOfferListing().isEligibleForPrime()) {
                primeIcon.setVisibility(View.VISIBLE);
            }else{
                primeIcon.setVisibility(View.GONE);
            }
        }

        //Price: sale price first, then offer price, then list price
        if (item.getOffers() != null && item.getOffers().getPreferredOffer() != null && item.getOffers().getPreferredOffer().getOfferListing() != null
                && item.getOffers().getPreferredOffer().getOfferListing().getSalePrice() != null && item.getOffers().getPreferredOffer().getOfferListing().getSalePrice().getFormattedPrice() != null
                && !item.getOffers().getPreferredOffer().getOfferListing().getSalePrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00")) {
            // For example, a sale price of EUR 19,99 with an offer price of EUR 24,99 gives EUR
            // 19,99, while a sale price of EUR 0,00 falls through to the offer price.
            price = item.getOffers().getPreferredOffer().getOfferListing().getSalePrice().getFormattedPrice();
        } else if (item.getOffers() != null && item.getOffers().getPreferredOffer() != null && item.getOffers().getPreferredOffer().getOfferListing() != null
                && item.getOffers().getPreferredOffer().getOfferListing().getPrice() != null && item.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice() != null
                && !item.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00")) {
            price = item.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice();
        } else if (item.getItemAttributes() != null && item.getItemAttributes().getListPrice() != null && item.getItemAttributes().getListPrice().getFormattedPrice() != null
                && !item.getItemAttributes().getListPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00")) {
            price = item.getItemAttributes().getListPrice().getFormattedPrice();
        } else {
            // null clears the price text, so DiscountViewHolder then finds priceView empty.
            price = null;
        }

        priceView.setText(price);
    }

    @Override
    public void onClick(View v) {
        Intent item = new Intent(itemView.getContext(), ItemDetailActivity.class);
        // A non-empty parent ASIN is passed on; otherwise the item's own ASIN is sent as the
        // parent as well, so EXTRA_PARENT_ASIN is always set.
        if (this.item.getParentAsin() != null && !this.item.getParentAsin().isEmpty()) {
            item.putExtra(ItemDetailActivity.EXTRA_PARENT_ASIN, this.item.getParentAsin());
        } else {
            item.putExtra(ItemDetailActivity.EXTRA_PARENT_ASIN, this.item.getAsin());
        }
        item.putExtra(ItemDetailActivity.EXTRA_ASIN, this.item.getAsin());
        itemView.getContext().startActivity(item);
    }
}
