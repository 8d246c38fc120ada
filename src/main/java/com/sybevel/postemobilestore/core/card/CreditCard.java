/*
 * Type 7 card whose masked PAN, expiry, expired flag, payment mode and brand are read as JSON
 * string fields of the additional info. Payment mode 2 marks it as PP and mode 3 as CDC. The label
 * shows the last four PAN digits after a masking prefix, and the card offers no intent and an
 * empty identifier.
 */
package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;

import com.sybevel.postemobilestore.R;

import it.zennovan.pivot.utils.SimObjectComplete;

import org.json.JSONObject;

/**
 * Classe che rappresenta il comportamento di una carta di tipo CreditCard.
 */

public class CreditCard extends AbstractCard {

    public static final String STAR_LONG = "**** **** **** ";
    public static final String STAR_SHORT = "**** ";

    private String pan;
    private String expiredDate;
    private boolean mIsExpired;
    private int paymentMode = -1;
    private boolean isCDC;
    private boolean isPP;
    private boolean mIsVisaCard;
    private int labelResId;

    /**
     * costruttore.
     * @param c oggetto SimObjectComplete.
     */
    public CreditCard(SimObjectComplete c) {
        super(c);

        // All fields are read in one try block, so the first failure stops the rest; for example,
        // a missing expireYear throws at substring, leaving paymentMode at -1 and mIsVisaCard
        // false.
        try {
            this.pan = getFromAdditionalInfo(getAdditionalInfo(), "maskedPan");
            String month = this.getFromAdditionalInfo(getAdditionalInfo(), "expireMonth");
            String year = this.getFromAdditionalInfo(getAdditionalInfo(), "expireYear");
            this.mIsExpired = Boolean.parseBoolean(this.getFromAdditionalInfo(getAdditionalInfo(), "expired"));
            // Drops the first two characters of the year, so a four-digit year appears as two
            // digits after the slash.
            this.expiredDate =  month + "/" + year.substring(2);
            this.paymentMode = Integer.parseInt(this.getFromAdditionalInfo(getAdditionalInfo(), "paymentMode"));
            // Any brand matching "visa" in any letter case sets mIsVisaCard; a missing brand
            // throws here and is caught above.
            this.mIsVisaCard = this.getFromAdditionalInfo(getAdditionalInfo(), "brand").equalsIgnoreCase("visa") ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type is forced to 7 and the label resource is R.string.cdc whatever the payment mode;
        // any mode other than 2 or 3, including -1 after a failed parse, leaves both isPP and
        // isCDC false.
        setType(7);
        labelResId = R.string.cdc;

        //Diversificazione PP - CDC
        if (paymentMode == 2) //PP
        {
            this.isPP = true;
            this.isCDC = false;
        } else if (paymentMode == 3) //CDC
        {
            this.isPP = false;
            this.isCDC = true;
        }

        setLabel((pan != null && pan.length() >= 4) ? STAR_LONG + pan.substring((pan.length() - 4),
                pan.length()) : "");
    }

    /**
     * Parses the whole JSON text again on each call; invalid JSON or a missing key prints the
     * stack trace and yields null.
     */
    private String getFromAdditionalInfo(String additionalInfo, String key) {
        String result = null;
        try {
            JSONObject json = new JSONObject(additionalInfo);
            result = json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Intent getIntent(Context c) {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "";
    }

    /**
     * Returns the last four characters, or the PAN unchanged when it is null or shorter than four
     * characters.
     */
    public String getLastPan() {
        if (pan != null && pan.length() >= 4) {
            return pan.substring(pan.length() - 4);
        }
        return pan;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public boolean isPP()
    {
        return this.isPP;
    }

    public boolean isCDC()
    {
        return this.isCDC;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public boolean isExpired(){
        return mIsExpired;
    }

    public boolean isVisaCard(){
        return mIsVisaCard;
    }
}
