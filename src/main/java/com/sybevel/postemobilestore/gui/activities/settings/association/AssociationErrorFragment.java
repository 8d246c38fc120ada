/*
 * Shows the failure step of the association flow on the shared promo layout, with its image
 * hidden. The back button hands control to the activity's nextStep. The message depends on the
 * user's profile, and a PM profile with no aliases also gets a button that leaves the flow for EPP
 * generation.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.bank.epp.EppGenerateActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;

public class AssociationErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final AssociationActivity activity = (AssociationActivity) getActivity();
        // The account is refreshed before its access info is read below.
        activity.getApp().getAuthStore().getAccount().refresh();
        final View rootView = inflater.inflate(R.layout.promo, container, false);
        rootView.findViewById(R.id.image).setVisibility(View.GONE);
        Button nextButton = (Button) rootView.findViewById(R.id.button);
        nextButton.setText(R.string.back);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AssociationActivity) getActivity()).nextStep(view);
            }
        });
        // Users with aliases, or without a PM profile, see only the Yes text; only a PM profile
        // with no aliases reaches the EPP branch.
        if (activity.getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases() || !activity.getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
            ((TextView)rootView.findViewById(R.id.text)).setText(R.string.errorCFPPYes);
        } else {
            ((TextView)rootView.findViewById(R.id.text)).setText(R.string.errorCFPPNo);
            Button eppButton = (Button)rootView.findViewById(R.id.slaveButton);
            eppButton.setVisibility(View.VISIBLE);
            eppButton.setText(R.string.eppRequestButton);
            eppButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EppGenerateActivity.class);
                    startActivity(intent);
                    // Finishing the association activity removes it from the back stack, so
                    // leaving EPP generation does not return to this error.
                    getActivity().finish();
                }
            });
        }

        ((BaseActivity) getActivity()).getApp().trackScreen("ErrorFragment");
        return rootView;
    }

}
