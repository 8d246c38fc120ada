/*
 * Coupon card whose barcode value, label and barcode format come from card tags in the SIM
 * record's additional info; its intent opens the coupon landing screen with the card under the
 * CARD key.
 */
package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;

import com.sybevel.postemobilestore.gui.activities.card.CardCouponLandingActivity;
import com.sybevel.postemobilestore.service.ServiceConstants;

import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.Hashtable;

/**
 * Classe che rappresenta il comportamento di una carta di tipo Coupon.
 */

public class CouponCard extends AbstractCard {

    public static final String CODE_128 = "CODE_128";
    public static final int LOYALTY_ALTRO = 89;
    private String couponIdentifier;
    private String barcodeFormat;

    public CouponCard(Context c, SimObjectComplete simObjectComplete) {
        super(simObjectComplete);

        Hashtable<String, String> map = SimLayerInterface.readCardTags(ServiceConstants.logger, getAdditionalInfo());
        // C004 takes precedence over C003; if both are missing, couponIdentifier is null.
        if (map.get("C004") != null) {
            couponIdentifier = map.get("C004");
        } else {
            couponIdentifier = map.get("C003");
        }
        // Without a C001 tag, setLabel is not called, so the label keeps its earlier value.
        if (map.get("C001") != null) {
            setLabel(map.get("C001"));
        }
        if (map.get("C005") != null) {
            barcodeFormat = map.get("C005");
        } else {
            // Records without a C005 tag use CODE_128 as the barcode format.
            barcodeFormat = CODE_128;
        }
    }

    @Override
    public Intent getIntent(Context c) {
        return new Intent(c, CardCouponLandingActivity.class).putExtra(CARD, this);
    }

    @Override
    public String getIdentifier() {
        // Type and record id are concatenated as text, e.g. type 3 and record 12 give "cid_312".
        return CARD_PREFIX + getType() + getRecordId();
    }

    public String getCouponIdentifier() {
        return couponIdentifier;
    }

    public String getBarcodeFormat() {
        return barcodeFormat;
    }

}
