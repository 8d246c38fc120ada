/*
 * Base fragment and factory for document cards, laid out like CardFragment but built on the
 * platform android.app.Fragment rather than the support Fragment. create places the card under the
 * "card" argument, and onCreateView reads it back, so subclasses call super before using card.
 * Clicks are sent to the hosting activity as a CardClickListener.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs.BadgeCardFragment;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs.DrivingLicenseFragment;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs.GenericCardFragment;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs.HealthInsuranceCardFragment;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs.IdentityCardFragment;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;

public class DocumentFragment extends Fragment implements View.OnClickListener {

    public AbstractCard card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.card = (AbstractCard) getArguments().getSerializable("card");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // routing
        ((CardClickListener) getActivity()).onCardClick(card, v);
    }

    /**
     * Only DocumentCard instances are considered. The subclass is chosen by the numeric value of
     * getId(), not getCardId().
     */
    public static DocumentFragment create(AbstractCard card) {

        Bundle args = new Bundle();
        args.putSerializable("card", card);

        DocumentFragment f = null;

        if (card instanceof DocumentCard) {

            switch (card.getId()) {

                case 241:
                    f = new BadgeCardFragment();
                    break;
                case 235:
                    f = new IdentityCardFragment();
                    break;
                case 238:
                    f = new DrivingLicenseFragment();
                    break;
                case 237:
                    f = new HealthInsuranceCardFragment();
                    break;
                case 242:
                    f = new GenericCardFragment();
                    // Any other id, or a card that is not a DocumentCard, leaves f null, and the
                    // caller gets null.
                    break;

            }

        }

        if (f != null) {
            f.setArguments(args);
        }

        return f;
    }
}
