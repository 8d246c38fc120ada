/*
 * Shows a coupon card. It inflates the shared card layout with a local placeholder image, then
 * replaces it with the server image for the card id. Once that image loads, a palette is extracted
 * and passed to the activity's CardActionListener with -1 in place of a card id. The label is
 * filled only for card id 89, and it is tinted blue after the activity is created.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class CouponCardFragment extends CardFragment implements Palette.PaletteAsyncListener {

    private ImageView cardImage;
    private TextView panText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View smallCard = inflater.inflate(R.layout.card, container, false);

        cardImage = (ImageView) smallCard.findViewById(R.id.image);
        // The placeholder stays on screen if the remote load fails, because the failure callback
        // below does nothing.
        cardImage.setImageResource(R.drawable.cardid_89);
        ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + this.card.getCardId() + ".png", cardImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The current drawable is now the downloaded image. extractPalette calls back
                // onGenerated on this fragment.
                ImageUtils.extractPalette(cardImage.getDrawable(), CouponCardFragment.this, true);
            }

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

        // Kept in a field because onActivityCreated colours it after the view has been built.
        panText = (TextView) smallCard.findViewById(R.id.pan);

        if (this.card.getCardId() == 89) {
            panText.setText(this.card.getLabel());
        }
        smallCard.setOnClickListener(this);

        return smallCard;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so panText is already set and getActivity is attached.
        panText.setTextColor(ContextCompat.getColor(getActivity(), R.color.pm_blue));

    }

    @Override
    public void onGenerated(Palette palette) {
        // Sends -1 as the id rather than the card's id. A host without CardActionListener makes
        // the cast throw, which is caught and printed.
        try {
            ((CardActionListener) getActivity()).onCardAction(palette, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
