package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;

import com.sybevel.postemobilestore.R;

import it.zennovan.pivot.utils.SimObjectComplete;

/**
 * Classe astratta che definisce una carta.
 */

public abstract class AbstractCard extends SimObjectComplete {
    /*
     * Fields
     */

    /**
     * TYPE_ALL: indica tutti i tipi di carte.
     */

    public static final int TYPE_ALL = -1;

    /**
     * TYPE_VPOS: indica un tipo di carta vpos.
     */

    public static final int TYPE_VPOS = -2;

    /**
     * CARD: chiave utilizzata per passare l'oggetto carta all'interno di un Intent.
     */

    public static final String CARD = "card";

    /**
     * CARD_PREFIX: prefisso utilizzato nel calcolo dell'identificatore univoco di una carta.
     */

    public static final String CARD_PREFIX = "cid_";

    /**
     * identificatore della carta.
     */

    private int id;

    /**
     * label utilizzata per l'interfaccia utente.
     */

    private String label;

    /*
     * Constructors
     */

    /**
     * costruttore di default.
     */

    public AbstractCard() {
        super();
    }

    /**
     * costruttore.
     * @param c oggetto SimObjectComplete.
     */

    public AbstractCard(SimObjectComplete c) {
        super(c.getRecordId(), c.getCardId(),
                c.getStatusApplet(), c.getWalletPosition(), c.getTechnology(),
                c.getProtocol(), c.getType(), c.getAppletId(), c.getRules(),
                c.getAdditionalFile(), c.getIdm4m(), c.getAdditionalInfo(),
                c.getVersionFile(), c.isDeleted(), c.isDefaultCard());
    }
    /*
     * Methods
     */

    /**
     * getRequestCode:
     * @return l'identificatore del tipo di operazione relativa alla classe AbstractCard.
     */

    public static int getRequestCode() {
        // The class hash is cut to a short before taking the absolute value, so the code stays
        // within 0..32768. For a hash of 0x12345678 the short is 0x5678, which gives 22136.
        return Math
                .abs((short) AbstractCard.class.hashCode());
    }

    /**
     * getInstance: metodo factory.
     * @param context Context.
     * @param c SimObjectComplete.
     * @return istanza della carta specificatamente castata sul tipo di carta, null se il tipo non e' gestito.
     */

    public static AbstractCard getInstance(Context context,
           SimObjectComplete c) {
        // Maps the SIM type code to a subclass. Code 6 and any unlisted code yield null, so
        // callers must check the result.
        switch (c.getType()) {
        case 0:
            return new TransportCard(c);
        case 1:
            return new BankingCard(context, c);
        case 3:
            return new CouponCard(context, c);
        case 5:
            return new TicketCard(c);
        case 2:
            return new BadgeCard(c);
        case 4:
            return new DocumentCard(context, c);
        case 7:
            return new CreditCard(c);
        default:
            return null;
        }
    }

    /**
     * getId:
     * @return identificatore della carta, o il card id se non impostato.
     */

    public int getId() {
        // A zero or negative id, including the PPNG_ALIAS value -1, falls back to the card id of
        // the SIM object.
        return id > 0 ? id : getCardId();
    }

    /**
     * setId: setta l'identificatore della carta.
     */

    public void setId(int id) {
        this.id = id;
    }

    /**
     * setId: setta l'identificatore della carta a partire da una stringa numerica.
     */

    public void setId(String id) {
        try {
            // Parses as a long and keeps only the low 32 bits, so larger values wrap. A null or
            // non-numeric string leaves the previous id unchanged.
            this.id = Long.valueOf(id).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * getLabel:
     * @return label utilizzata per l'interfaccia utente. Sovrascritto da alcune classi figlie.
     */

    public String getLabel() {
        return label;
    }

    /**
     * setLabel: setta la label.
     */

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * equals.
     * @param o Object.
     * @return ritorna l'uguaglianza di un oggetto con una carta.
     */

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AbstractCard card = (AbstractCard) o;

        // Compares the raw id field. Two cards of the same class with id still 0 are equal even
        // when their card ids differ.
        return id == card.id;
    }

    /**
     * hashCode.
     * @return hash code di una carta.
     */

    @Override
    public int hashCode() {
        // Hashes only the field that equals compares, so the two stay consistent.
        return id;
    }

    /**
     * getIntent: implementato da ogni figlio, ritorna uno specifico Intent.
     * @return Intent relativo alla gestione della carta.
     */

    public abstract Intent getIntent(Context context);

    /**
     * getIdentifier: implementato da ogni figlio, ritorna un Identifier relativo alla specifica carta.
     * @return Identifier relativo alla carta.
     */

    public abstract String getIdentifier();

    /**
     * getTypeLabel: restituisce la risorsa della stringa utilizzata per la label nella parte grafica.
     * @return resource id relativo al tipo di carta.
     */

    public static int getTypeLabel(Context context, int type) {
        // Type 7 and TYPE_VPOS fall through to the unknown label.
        switch (type) {
        case AbstractCard.TYPE_ALL:
            return R.string.cardAll;
        case 0:
            return R.string.cardTransport;
        case 1:
            return R.string.cardPayment;
        case 2:
            return R.string.cardBadge;
        case 3:
            return R.string.cardCoupon;
        case 4:
            return R.string.cardDocument;
        case 5:
            return R.string.cardRestaurant;
        default:
            return R.string.cardUnknown;
        }
    }
}
