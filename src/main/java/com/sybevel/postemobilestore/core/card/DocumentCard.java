/*
 * Document card that keeps the SimObjectComplete it was built from and shows a fixed label chosen
 * by card id instead of the stored label. Its intent opens the document landing screen with the
 * card under the CARD key, and its identifier combines type and record id.
 */
package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;

import com.sybevel.postemobilestore.gui.activities.card.DocumentCardLandingActivity;

import it.zennovan.pivot.utils.SimObjectComplete;

/**
 * Classe che rappresenta il comportamento di una carta di tipo Document.
 */
public class DocumentCard extends AbstractCard {

    public static final String GENERIC_DOCUMENT_LABEL = "Documento Generico";

    public static final String DRIVING_LICENSE_CARD_LABEL = "Patente";

    public static final String IDENTITY_CARD_LABEL = "Carta d'Identità";

    public static final String HEALTH_INSURANCE_CARD_LABEL = "Tessera Sanitaria";

    public static final String BADGE_CARD_LABEL = "Badge";

    public static final String DOCUMENT_DEFAULT = "Documento";

    /**
     * costruttore di default.
     */

    public DocumentCard() {
        super();
    }

    /**
     * Same reference passed to the constructor, returned by getSoc; stays null for cards made with
     * the default constructor.
     */
    private SimObjectComplete soc;

    /**
     * costruttore.
     * @param simObjectComplete oggetto simObjectComplete.
     */

    public DocumentCard(Context c, SimObjectComplete simObjectComplete) {
        super(simObjectComplete);
        this.soc = simObjectComplete;
    }

    /**
     * getIntent.
     * @return Intent relativo alla gestione della carta.
     */

    @Override
    public Intent getIntent(Context c) {
        return new Intent(c, DocumentCardLandingActivity.class).putExtra(CARD, this);
    }

    /**
     * getIdentifier.
     * @return ritorna un Identifier relativo alla specifica carta.
     */

    @Override
    public String getIdentifier() {
        // Example: type 4 and record id 9 give "cid_49".
        return CARD_PREFIX + getType() + getRecordId();
    }

    public SimObjectComplete getSoc() {
        return soc;
    }

    @Override
    public String getLabel(){
        // Overrides the base label entirely, so setLabel has no visible effect here. Card ids 235,
        // 237, 238, 241 and 242 map to fixed labels, and any other id gives DOCUMENT_DEFAULT.
        String res = DOCUMENT_DEFAULT;

        switch (getCardId()) {
            case 235:
              res = IDENTITY_CARD_LABEL;
                break;
            case 237:
                res = HEALTH_INSURANCE_CARD_LABEL;
                break;
            case 238:
                res = DRIVING_LICENSE_CARD_LABEL;
                break;
            case 241:
                res = BADGE_CARD_LABEL;
                break;
            case 242:
                res = GENERIC_DOCUMENT_LABEL;
                break;
            default:
                break;
        }
        return res;
    }
}
