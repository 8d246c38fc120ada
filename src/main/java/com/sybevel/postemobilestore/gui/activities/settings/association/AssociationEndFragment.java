/*
 * Picks the closing messages of the association flow from the account and the host activity. The
 * status line depends first on whether the user has a PM profile, then on the activity's type and
 * synchronize flags. The PIN line is matched against the virtual SIM's PIN status string. The host
 * must be an AssociationActivity, since it is cast to both BaseActivity and AssociationActivity.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;

public class AssociationEndFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.association_end, container, false);
        // Non-PM profiles always get the AOM text. For PM profiles, type and synchronize both set
        // give the combined text, type unset gives the bind text, and type set without synchronize
        // gives the association-only text.
        if (((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
            if (((AssociationActivity)getActivity()).isTypeFlag() && ((AssociationActivity)getActivity()).isSynchronizeFlag()) {
                ((TextView)rootView.findViewById(R.id.associationStatus)).setText(R.string.associationAndBindEnd);
            } else if (!((AssociationActivity)getActivity()).isTypeFlag()) {
                ((TextView)rootView.findViewById(R.id.associationStatus)).setText(R.string.bindEnd);
            } else {
                ((TextView)rootView.findViewById(R.id.associationStatus)).setText(R.string.associationEnd);
            }
        } else {
            ((TextView)rootView.findViewById(R.id.associationStatus)).setText(R.string.associationEndAOM);
        }
        // pinStatus must be non-null, since each check below calls equals on it. The checks are
        // exclusive, so at most one text is set; an unmatched status such as "Unknown" leaves the
        // layout's own text.
        final String pinStatus = ((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();
        if (pinStatus.equals("Active")) {
            ((TextView)rootView.findViewById(R.id.pinStatus)).setText(R.string.pinActiveStatus);
        }
        if (pinStatus.equals("Inactive")) {
            ((TextView)rootView.findViewById(R.id.pinStatus)).setText(R.string.pinInactiveStatus);
        }
        if (pinStatus.equals("Locked")) {
            ((TextView)rootView.findViewById(R.id.pinStatus)).setText(R.string.pinLockedStatus);
        }
        if (pinStatus.equals("Reset")) {
            ((TextView)rootView.findViewById(R.id.pinStatus)).setText(R.string.pinResetStatus);
        }
        if (pinStatus.equals("ToBeConfirmed")) {
            ((TextView)rootView.findViewById(R.id.pinStatus)).setText(R.string.pinTbcS1Status);
        }

        ((BaseActivity) getActivity()).getApp().trackScreen("EndFragment");
        return rootView;
    }

}
