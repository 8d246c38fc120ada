/*
 * Callback that receives a card's extracted palette together with the id of the card it belongs
 * to.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.support.v7.graphics.Palette;

public interface CardActionListener {
    public void onCardAction(Palette palette, int cardId);
}
