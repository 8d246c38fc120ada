/*
 * Builds the view for a transport card: it inflates the shared card layout, loads the card's
 * picture from the server by card id, and marks the card by its personalisation state. A card that
 * is not personalised gets a greyed picture, and a personalised one shows the NFC badge. Clicks
 * anywhere on the view go to this fragment. The inherited card field must hold a TransportCard
 * when onCreateView runs.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.TransportCard;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class TransportCardFragment extends CardFragment {

    private ImageView cardImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.card, container, false);

        cardImage = (ImageView) v.findViewById(R.id.image);
        // The URL is the server's HTTP base, then a fixed path, then the card id, so an id of 42
        // resolves to <base>/applicationStoreResources/staticresources/card/384/42.png. All four
        // listener callbacks are empty, so nothing here reacts to a failed or cancelled load.
        ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + card.getCardId() + ".png", cardImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {}
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {}
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {}
            @Override
            public void onLoadingCancelled(String s, View view) {}
        });
        ImageView imgaeNFC = (ImageView) v.findViewById(R.id.imageNFC);

        // Cards that are not personalised get a filter, personalised ones show the NFC badge
        if (!((TransportCard) card).isStatePerso()){
            cardImage.setColorFilter(ImageUtils.GRAYSCALE_FILTER);

        }else{
            imgaeNFC.setVisibility(View.VISIBLE);
        }

        v.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
