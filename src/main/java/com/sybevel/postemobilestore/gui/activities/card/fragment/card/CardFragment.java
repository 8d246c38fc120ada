/*
 * Base fragment for one card in the card view, plus a factory that picks the subclass for a card's
 * runtime type. create stores the card under the "card" argument, and onCreateView reads it back
 * into the card field, so subclasses call super before touching card. Clicks are forwarded to the
 * hosting activity, which must implement CardClickListener.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BadgeCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CouponCard;
import com.sybevel.postemobilestore.core.card.TicketCard;
import com.sybevel.postemobilestore.core.card.TransportCard;
import com.sybevel.postemobilestore.core.card.VposBankingCard;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;

public class CardFragment extends Fragment implements View.OnClickListener {

    /**
     * This field is null until onCreateView has read the arguments.
     */
    public AbstractCard card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.card = (AbstractCard) getArguments().getSerializable("card");

        // Returns the default Fragment view. Subclasses ignore it and inflate their own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // routing
        ((CardClickListener) getActivity()).onCardClick(card, v);
    }

    /**
     * The instanceof checks run in order and the first match wins. BadgeCard, TicketCard and any
     * type not listed return null, so callers must check the result.
     */
    public static CardFragment create(AbstractCard card) {

        Bundle args = new Bundle();
        args.putSerializable("card", card);

        CardFragment f = null;

        if (card instanceof TransportCard) {
            f = new TransportCardFragment();
        } else if (card instanceof BankingCard) {
            f = new BankingCardFragment();
        } else if (card instanceof BadgeCard) {
            // no card fragment for this card type
        } else if (card instanceof CouponCard) {
            f = new CouponCardFragment();
        } else if (card instanceof TicketCard) {
            // no card fragment for this card type
        } else if (card instanceof  VposBankingCard) {
            f = new VposCardFragment();
        }

        // Arguments are only attached when a fragment was created.
        if (f != null) {
            f.setArguments(args);
        }

        return f;
    }

}
