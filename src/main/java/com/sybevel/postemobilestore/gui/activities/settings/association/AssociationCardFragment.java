package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;

/**
 * Card step, shown once the instrument is verified (PCR for a current account, OTP for a
 * Postepay): it recalls the chosen instrument and goes on to the anagraphic step.
 */
public class AssociationCardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.association_card, container, false);
        final AssociationActivity activity = (AssociationActivity) getActivity();

        // The current account wins when both catalogs are set, as in the other steps.
        if (activity.getPrimaryCatalog() != null) {
            ((TextView) rootView.findViewById(R.id.title)).setText(Html.fromHtml(String.format(getString(R.string.summaryCCAssociation),
                    activity.getPrimaryCatalog().getDescription(), activity.getPrimaryCatalog().getMaskedNumber())));
        } else if (activity.getSecondaryCatalog() != null) {
            ((TextView) rootView.findViewById(R.id.title)).setText(Html.fromHtml(String.format(getString(R.string.summaryCCAssociation),
                    activity.getSecondaryCatalog().getName(), activity.getSecondaryCatalog().getMaskedNumber())));
        }

        final Button cardButton = (Button) rootView.findViewById(R.id.card);
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.nextStep(cardButton);
            }
        });

        activity.getApp().trackScreen("CardFragment");
        return rootView;
    }
}
