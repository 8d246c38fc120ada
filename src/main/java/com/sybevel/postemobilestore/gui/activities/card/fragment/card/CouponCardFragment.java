package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.d.b;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

/**
 * Card face for coupons. Its palette is reported to the host with -1 instead of a card id.
 */
public class CouponCardFragment extends CardFragment implements b.c {

    private ImageView cardImage;
    private TextView panText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View smallCard = inflater.inflate(R.layout.card, container, false);

        cardImage = (ImageView) smallCard.findViewById(R.id.image);
        cardImage.setImageResource(R.drawable.cardid_89);
        d_2.a().a(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + this.card.getCardId() + ".png", cardImage, new com.b.a.b.f.a_2() {
            @Override
            public void a(String s, View view, Bitmap bitmap) {
                // Once a bitmap arrives, the palette is taken from the view's current drawable.
                ImageUtils.extractPalette(cardImage.getDrawable(), CouponCardFragment.this, true);
            }

            @Override
            public void a(String s, View view) {
            }

            @Override
            public void a(String s, View view, com.b.a.b.a.b failReason) {
            }

            @Override
            public void b(String s, View view) {
            }
        });

        panText = (TextView) smallCard.findViewById(R.id.pan);

        // Only card id 89 gets the label; other coupons keep the pan text as inflated.
        if (this.card.getCardId() == 89) {
            panText.setText(this.card.getLabel());
        }
        smallCard.setOnClickListener(this);

        return smallCard;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so panText is already bound here.
        panText.setTextColor(ContextCompat.getColor(getActivity(), R.color.pm_blue));

    }

    @Override
    public void a(b palette) {
        // Exceptions, including a host that doesn't implement CardActionListener, are printed and
        // ignored.
        try {
            ((CardActionListener) getActivity()).onCardAction(palette, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
