/*
 * Callback for a card tap, given the card and the tapped view.
 */
package com.sybevel.postemobilestore.gui.listeners;

import android.view.View;

import com.sybevel.postemobilestore.core.card.AbstractCard;

public interface CardClickListener {
    void onCardClick(AbstractCard card, View sourceView);
}
