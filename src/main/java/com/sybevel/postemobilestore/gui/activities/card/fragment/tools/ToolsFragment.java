/*
 * Base fragment for a card's tools panel, plus a factory that picks the subclass by the card's
 * runtime type. create puts the card under the "card" argument, and onCreateView reads it back
 * into card, so subclasses call super before using it.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BadgeCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CouponCard;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.core.card.TicketCard;
import com.sybevel.postemobilestore.core.card.TransportCard;

public class ToolsFragment extends Fragment {

    /**
     * This field is null until onCreateView has read the arguments.
     */
    public AbstractCard card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.card = (AbstractCard) getArguments().getSerializable("card");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The checks run in order and the first match wins. BadgeCard, DocumentCard, TicketCard and
     * any type not listed return null, so callers must handle a missing tools panel.
     */
    public static ToolsFragment create(AbstractCard card) {

        Bundle args = new Bundle();
        args.putSerializable("card", card);

        ToolsFragment f = null;

        if (card instanceof TransportCard) {
            f = new TransportToolsFragment();
        } else if (card instanceof BankingCard) {
            f = new BankingToolsFragment();
        } else if (card instanceof BadgeCard) {
            // no tools for this card type
        } else if (card instanceof CouponCard) {
            f = new CouponToolsFragment();
        } else if (card instanceof DocumentCard) {
            // no tools for this card type
        } else if (card instanceof TicketCard) {
            // no tools for this card type
        }

        // Arguments are only set when a subclass was chosen.
        if (f != null) {
            f.setArguments(args);
        }

        return f;
    }

}
