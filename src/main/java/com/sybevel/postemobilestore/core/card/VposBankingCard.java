/*
 * Virtual POS payment entry built from a flag and resource ids rather than from a SIM record; its
 * type is TYPE_VPOS so it can be told apart from SIM cards, and it has no intent or identifier.
 */
package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;

public class VposBankingCard extends AbstractCard
{
    private int imgResId;
    private int labelResId;
    private boolean isPP;

    public VposBankingCard(boolean _isPP, int _imgResId, int _labelResId)
    {
        super();
        isPP = _isPP;
        imgResId = _imgResId;
        labelResId = _labelResId;

        setType(AbstractCard.TYPE_VPOS);
    }

    @Override
    public Intent getIntent(Context c) {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "";
    }

    public int getImgResId() {
        return imgResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public boolean isPP()   {
        return isPP;
    }

    public boolean isCDC()   {
        // Derived from isPP, so exactly one of isPP and isCDC is true.
        return !isPP;
    }
}
