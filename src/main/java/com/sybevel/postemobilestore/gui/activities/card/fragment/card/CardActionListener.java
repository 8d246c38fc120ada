package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.support.v7.d.b;

/**
 * Receives a card image's palette. Coupon fragments pass -1 as cardId.
 */
public interface CardActionListener {
    public void onCardAction(b palette, int cardId);
}
