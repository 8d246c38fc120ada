/*
 * Binds a product row as ItemViewHolder does and then loads its picture, trying the medium image
 * first, then the large one, then the small one. When none has a URL, the image view keeps what it
 * showed before.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.holders;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductItem;

public class PriceItemHolder extends ItemViewHolder {
    private TextView priceText;

    public PriceItemHolder(View itemView) {
        super(itemView);

        // tv_price resolves to the same view as the base class's priceView.
        priceText = (TextView)itemView.findViewById(R.id.tv_price);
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
    }
}
