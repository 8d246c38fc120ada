package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One card the wallet can add (id, name, type: 0 transport, 3 loyalty, 4 document). Lists sort by
 * name.
 */
public class CardSummary implements Serializable, Comparable<CardSummary> {

    @SerializedName("cardId")
    private int cardId;

    @SerializedName("cardName")
    private String cardName;

    @SerializedName("cardType")
    private int cardType;

    public CardSummary(int cardId, String cardName, int cardType) {
        this.cardId = cardId;
        this.cardName = cardName;
        this.cardType = cardType;
    }

    /** Request code of the screens started for a CardSummary. */
    public static int classHash() {
        return Math.abs((short) CardSummary.class.hashCode());
    }

    public int getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    @Override
    public int compareTo(CardSummary other) {
        String a = cardName == null ? "" : cardName;
        String b = other.cardName == null ? "" : other.cardName;
        return a.compareToIgnoreCase(b);
    }
}
