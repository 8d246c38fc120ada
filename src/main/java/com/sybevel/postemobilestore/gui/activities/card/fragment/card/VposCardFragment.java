/*
 * Shows a banking card whose picture comes from a bundled drawable resource rather than the
 * server, faded by a white multiply overlay. Once the view exists, it extracts a colour palette
 * from that drawable and passes itself as the listener. onGenerated then forwards the palette to
 * the host activity through CardActionListener.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.VposBankingCard;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class VposCardFragment extends CardFragment implements Palette.PaletteAsyncListener {

    private ImageView cardImage;

    private View cardView;

    /**
     * Multiplying by white with alpha 100 of 255 leaves hues as they are and scales the picture's
     * alpha to about 39 percent, so the card looks faded.
     */
    private static final int overlayColor = Color.argb(100, 255, 255, 255);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        cardView = inflater.inflate(R.layout.card, container, false);

        cardImage = (ImageView) cardView.findViewById(R.id.image);
        cardImage.setImageResource(((VposBankingCard) card).getImgResId());
        cardImage.setColorFilter(overlayColor, PorterDuff.Mode.MULTIPLY);

        cardView.setOnClickListener(this);

        return cardView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageUtils.extractPalette(cardImage.getDrawable(), this, true);
    }

    @Override
    public void onGenerated(Palette palette) {
        // A host that is not a CardActionListener, or a detached fragment, only leads to a printed
        // stack trace.
        try {
            ((CardActionListener) getActivity()).onCardAction(palette, -1);
        }catch(Exception e){e.printStackTrace();}
    }
}
