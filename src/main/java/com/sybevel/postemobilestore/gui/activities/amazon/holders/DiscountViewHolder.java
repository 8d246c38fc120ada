/*
 * Binds a product row with a struck-through reference price beside the current price that
 * ItemViewHolder.bind put in priceView. The picture prefers the medium image, then the large one,
 * then the small one. The reference is the list price, or else the preferred offer's regular
 * price, skipping any value shown as "EUR 0,00". It is hidden when it equals the displayed price.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.holders;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductItem;

public class DiscountViewHolder extends ItemViewHolder {
    private TextView discountPrice;
    private TextView deliveryDate;
    private TextView deals;

    public DiscountViewHolder(View itemView) {
        super(itemView);

        discountPrice = (TextView)itemView.findViewById(R.id.tv_discount_price);
        deliveryDate = (TextView)itemView.findViewById(R.id.tv_delivery_date);
        deals = (TextView)itemView.findViewById(R.id.tv_deals);
    }

    @Override
    public void bind(ProductItem item) {
        super.bind(item);

        String imageUrl = null;
        if (item != null && item.getMediumImage() != null && item.getMediumImage().getUrl() != null){
            imageUrl = item.getMediumImage().getUrl();
        }else if (item != null && item.getLargeImage() != null && item.getLargeImage().getUrl() != null){
            imageUrl = item.getLargeImage().getUrl();
        }else if (item != null && item.getSmallImage() != null && item.getSmallImage().getUrl() != null){
            imageUrl = item.getSmallImage().getUrl();
        }
        if (imageUrl != null) {
            ImageLoader.getInstance().displayImage(imageUrl, image);
        }

        // original price shown struck through next to the current price
        discount.setText("");
        // This runs after super.bind, so priceView already holds the chosen price; when there is
        // no price, no reference is looked up.
        if (!TextUtils.isEmpty(priceView.getText())) {
            // The list price is tried first; for example, a list price of EUR 29,99 against a sale
            // price of EUR 19,99 shows EUR 29,99 struck through.
            if (item.getItemAttributes() != null && item.getItemAttributes().getListPrice() != null && item.getItemAttributes().getListPrice().getFormattedPrice() != null && !item.getItemAttributes().getListPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00") ) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(item.getItemAttributes().getListPrice().getFormattedPrice());
                discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (item.getOffers() != null && item.getOffers().getPreferredOffer() != null && item.getOffers().getPreferredOffer().getOfferListing() != null &&
                    item.getOffers().getPreferredOffer().getOfferListing().getPrice() != null && item.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice() != null
                    && !item.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00") ){
                // Reached when the list price is missing or zero; the offer's regular price serves
                // as the reference when bind showed the sale price.
                discount.setVisibility(View.VISIBLE);
                discount.setText(item.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice());
                discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }else{
            discount.setVisibility(View.GONE);
        }

        // This final check overrides the visibility set above. Equal texts hide the reference, for
        // example when only a list price exists and both read the same. Otherwise it is shown,
        // even when it is still empty after the reset.
        if (discount.getText().toString().equalsIgnoreCase(priceView.getText().toString())){
            discount.setVisibility(View.GONE);
        }else{
            discount.setVisibility(View.VISIBLE);
        }
    }


}
