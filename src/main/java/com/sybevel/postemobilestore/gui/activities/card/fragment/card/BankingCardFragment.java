/*
 * Builds the view of one banking card: it inflates the shared card layout, loads the card image
 * from the server, tints the label and expiry text with a per-card colour, and shows the NFC and
 * preferred badges. When the remote image finishes loading, a palette is extracted and delivered
 * to onGenerated on this fragment. onGenerated forwards that palette with the card id to the
 * hosting activity through CardActionListener. The card object comes from
 * CardFragment.onCreateView, so the super call has to run before anything else.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BankingCardFragment extends CardFragment implements Palette.PaletteAsyncListener {

    private ImageView cardImage;
    /**
     * Kept in a field because onGenerated runs after the palette is built, outside onCreateView,
     * and must still report which card the palette belongs to.
     */
    private int cardId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call reads the "card" argument into this.card. Every cast and lookup below
        // depends on it.
        super.onCreateView(inflater, container, savedInstanceState);

        View card = inflater.inflate(R.layout.card, container, false);

        ImageView imageNFC = (ImageView) card.findViewById(R.id.imageNFC);
        TextView expiryDateView = (TextView) card.findViewById(R.id.expiryDate);
        TextView panText = (TextView) card.findViewById(R.id.pan);

        // The TypedArray holds pooled resources and is released by the recycle call at the end of
        // this method.
        TypedArray cardMappingColors = getResources().obtainTypedArray(R.array.cardMappingColor);

        cardImage = (ImageView) card.findViewById(R.id.image);

        final BankingCard bankingCard = (BankingCard) this.card;

        cardId = this.card.getCardId();

        ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + this.card.getCardId() + ".png", cardImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {


            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // If the download fails, a local drawable chosen by isPP is shown instead, and no
                // palette is extracted.
                cardImage.setImageResource(bankingCard.isPP() ? R.drawable.card_pp : R.drawable.cardid_7);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                super.onLoadingComplete(s, view, bitmap);
                // The palette is taken from the ImageView's current drawable, which is now the
                // loaded image. extractPalette reports back to onGenerated on this fragment.
                ImageUtils.extractPalette(cardImage.getDrawable(), BankingCardFragment.this, true);

            }
        });
        int cardColor = 0;
        // The colour array is indexed by cardId - 1, so card id 3 reads entry 2. An entry with no
        // resource id falls back to grey, and any exception from the lookup also ends in grey.
        try {
            cardColor = ContextCompat.getColor(getActivity(), cardMappingColors.getResourceId(cardId - 1, R.color.pm_card_grey));
        } catch (Exception e) {
            cardColor = ContextCompat.getColor(getActivity(), R.color.pm_card_grey);
        }

        // The label is only shown when the PAN has at least 4 characters. Otherwise the layout's
        // own text and colour stay.
        if (bankingCard.getPan() != null && bankingCard.getPan().length() >= 4) {

            panText.setText(this.card.getLabel());
            panText.setTextColor(cardColor);
        }

        // formatExpiry gives an empty string for a null date.
        String expiryDate = formatExpiry(bankingCard.getExpirationDate());

        expiryDateView.setText(expiryDate);
        expiryDateView.setTextColor(cardColor);

        // Clicks go to CardFragment.onClick, which routes them to the activity's
        // CardClickListener.
        card.setOnClickListener(this);


        // The icon is only ever made visible here, never hidden, so the layout's default applies
        // to cards without NFC.
        if (bankingCard.isNfcEnabled()) {
            imageNFC.setVisibility(View.VISIBLE);
        }

        // Carta preferita
        ImageView imagePrefered = (ImageView) card.findViewById(R.id.imagePrefered);
        imagePrefered.setVisibility(View.INVISIBLE);

        if (bankingCard.isPrefered()) {
            // Entry 1 of the card cache is read, and each card in it is counted as PP or not.
            // Every entry is cast to BankingCard.
            SparseArray<AbstractCard> cards = ((BaseActivity) getActivity()).getApp().getCardCache().get(1);

            if (cards != null) {
                int numberPP = 0;
                int numberCC = 0;

                for (int i = 0; i < cards.size(); i++) {
                    AbstractCard cardItem = cards.valueAt(i);

                    if (((BankingCard) cardItem).isPP()) {
                        numberPP++;
                    } else {
                        numberCC++;
                    }
                }
                // The badge appears only for a preferred card that has more than one card of its
                // own kind in the cache. For example, one PP card among three CC cards gives
                // numberPP = 1, so the preferred PP card shows no badge.
                if ( ( (bankingCard.isPP() && numberPP > 1) || ( !(bankingCard.isPP()) && numberCC > 1) ) ) {
                  imagePrefered.setVisibility(View.VISIBLE);
                }

            }
        }
        // Released after its last use, in the colour lookup above.
        cardMappingColors.recycle();
        return card;
    }

    /**
     * Formats the date as a two-digit month, a slash and a two-digit year. A null date gives "".
     * An exception is printed and gives null.
     */
    public static String formatExpiry(Date date) {
        String expiryDate = "";
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy", Locale.getDefault());
            if (date != null) {
                expiryDate = dateFormat.format(date);
            }
        } catch (Exception dateException) {
            dateException.printStackTrace();
            return null;
        }

        return expiryDate;
    }

    @Override
    public void onGenerated(Palette palette) {

        // If the activity does not implement CardActionListener, the cast throws and is caught
        // here, so the palette is dropped.
        try {
            ((CardActionListener) getActivity()).onCardAction(palette, cardId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
