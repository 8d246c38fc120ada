package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;

import com.sybevel.postemobilestore.service.ServiceConstants;

import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.utils.CardInfo;
import it.zennovan.pivot.utils.SimObjectComplete;

/**
 * Classe che rappresenta il comportamento di una carta di tipo Badge.
 */
public class BadgeCard extends AbstractCard {

    private CardInfo personalObject;

    /**
     * costruttore.
     * @param simObjectComplete oggetto simObjectComplete.
     */

    public BadgeCard(SimObjectComplete simObjectComplete) {
        super(simObjectComplete);
        // SimLayerInterface is initialised without a Context, and the badge data is parsed from
        // the additional info into a CardInfo.
        SimLayerInterface simLayerInterface = SimLayerInterface.initialize(ServiceConstants.logger, (Context) null);
        personalObject = simLayerInterface.readCardInfo(getAdditionalInfo());
    }

    /**
     * getIdentifier.
     * @return ritorna un'identifier vuoto.
     */

    @Override
    public String getIdentifier() {
        return "";
    }

    /**
     * getIntent.
     * @return ritorna un'Intent nullo.
     */

    @Override
    public Intent getIntent(Context c) {
        // Badges have no screen of their own, so callers must handle a null Intent.
        return null;
    }
}
