/*
 * Ticket card that, on construction, reads card info from the record's additional info through a
 * SimLayerInterface initialized with a null Context; it exposes no intent and an empty identifier.
 */
package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;

import com.sybevel.postemobilestore.service.ServiceConstants;

import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.utils.CardInfo;
import it.zennovan.pivot.utils.SimObjectComplete;

/**
 * Classe che rappresenta il comportamento di una carta di tipo Ticket.
 */

public class TicketCard extends AbstractCard {

    private CardInfo personalObject;

    public TicketCard(SimObjectComplete simObjectComplete) {
        super(simObjectComplete);
        SimLayerInterface simLayerInterface = SimLayerInterface.initialize(ServiceConstants.logger, (Context) null);
        personalObject = simLayerInterface.readCardInfo(getAdditionalInfo());
    }

    @Override
    public Intent getIntent(Context c) {
        // Ticket cards return no intent, so callers must check for null before starting an
        // activity.
        return null;
    }

    @Override
    public String getIdentifier() {
        return "";
    }
}
