/*
 * Builds the first screen of the association flow, choosing add or edit wording from the host
 * activity's type flag. For an add by a PM profile with no aliases, it also shows a notice and a
 * button that leaves the flow for EPP generation. The host must be an AssociationActivity, which
 * is also cast to BaseActivity.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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

public class AssociationStartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.association_start, container, false);
        // The type flag set means adding; unset means editing.
        boolean isAdd = ((AssociationActivity) getActivity()).isTypeFlag();
        ((AssociationActivity) getActivity()).isCcPayment();
        ((TextView) rootView.findViewById(R.id.text)).setText(Html.fromHtml(getString(isAdd ? R.string.associationAddStartText : R.string.associationEditStartText)));
        ((TextView) rootView.findViewById(R.id.title)).setText(isAdd ? R.string.associateAddStart : R.string.associateEditStart);
        if (!isAdd) {
            // Only the edit case overrides the activity title; the add case keeps the existing
            // one.
            getActivity().setTitle(getActivity().getResources().getString(R.string.associateEditStart));
        }
        // The next if is nested under this one, so the notice shows only for a PM profile that has
        // no aliases and is adding.
        if (((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile())
        if (!((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases() && isAdd) {
            rootView.findViewById(R.id.noPaymentTools).setVisibility(View.VISIBLE);
            Button eppButton = (Button)rootView.findViewById(R.id.epp);
            eppButton.setVisibility(View.VISIBLE);
            eppButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EppGenerateActivity.class);
                    startActivity(intent);
                    // Finishing the association activity keeps it off the back stack once EPP
                    // generation opens.
                    getActivity().finish();
                }
            });
        }
        rootView.findViewById(R.id.info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("StartFragment");
        return rootView;
    }
}
