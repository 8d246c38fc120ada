/*
 * Serializable record of four fields, each tagged with a Gson SerializedName equal to the field's
 * own name. JSON keys come from the annotation, so renaming a Java field keeps the same key as
 * long as the annotation string stays. The class is the base of SimObjectComplete.
 */
package it.zennovan.pivot.utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimObject implements Serializable
{
    /**
     * Fixed stream id for Java serialization; changing it makes previously serialized instances
     * fail to load.
     */
    private static final long serialVersionUID = 1994127372996570093L;

    /**
     * The JSON key is tied to this annotation, not to the field name.
     */
    @SerializedName(value = "recordId")
    private int recordId;

    @SerializedName(value = "cardId")
    private int cardId;

    @SerializedName(value = "statusApplet")
    private int statusApplet;

    @SerializedName(value = "walletPosition")
    private String walletPosition;

    /**
     * No-arg form leaves the ints at 0 and walletPosition null until set, for example by Gson.
     */
    public SimObject()
    {
        super();
    }

    /**
     * Argument order is recordId, cardId, statusApplet, walletPosition; the first three are all
     * int, so swapped arguments still compile.
     */
    public SimObject(int recordId, int cardId, int statusApplet, String walletPosition)
    {
        this.recordId = recordId;
        this.cardId = cardId;
        this.statusApplet = statusApplet;
        this.walletPosition = walletPosition;
    }

    public int getRecordId()
    {
        return recordId;
    }

    public void setRecordId(int recordId)
    {
        this.recordId = recordId;
    }

    public int getCardId()
    {
        return cardId;
    }

    public void setCardId(int cardId)
    {
        this.cardId = cardId;
    }

    public int getStatusApplet()
    {
        return statusApplet;
    }

    public void setStatusApplet(int statusApplet)
    {
        this.statusApplet = statusApplet;
    }

    public String getWalletPosition()
    {
        return walletPosition;
    }

    public void setWalletPosition(String walletPosition)
    {
        this.walletPosition = walletPosition;
    }

    /**
     * A null walletPosition prints as "null".
     */
    @Override
    public String toString()
    {
        StringBuffer strb = new StringBuffer();

        strb.append("<SimObject - ");
        strb.append("recordId: ");
        strb.append(getRecordId());
        strb.append(" - cardId: ");
        strb.append(getCardId());
        strb.append(" - statusApplet: ");
        strb.append(getStatusApplet());
        strb.append(" - walletPosition: ");
        strb.append(getWalletPosition());
        strb.append(">");

        return strb.toString();
    }
}
