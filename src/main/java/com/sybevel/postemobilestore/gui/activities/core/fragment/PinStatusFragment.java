/*
 * Shows the current PIN status on the association-end layout, with a closed-lock image, and closes
 * the host activity when the end button is pressed.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class PinStatusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.association_end, container, false);

        ((ImageView) layout.findViewById(R.id.logo)).setImageResource(R.drawable.lock_close);
        // The association status line does not apply to this screen.
        layout.findViewById(R.id.associationStatus).setVisibility(View.GONE);

        // Each check is separate and compares exact strings; at most one matches. An unlisted
        // status, or a different case, leaves the pinStatus text as the layout defines it.
        String pinStatus = ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();

        if (pinStatus.equals("Active")) {
            ((TextView) layout.findViewById(R.id.pinStatus)).setText(R.string.pinActiveStatus);

        }
        if (pinStatus.equals("Inactive")) {
            ((TextView) layout.findViewById(R.id.pinStatus)).setText(R.string.pinInactiveStatus);

        }
        if (pinStatus.equals("Locked")) {
            ((TextView) layout.findViewById(R.id.pinStatus)).setText(R.string.pinLockedStatus);

        }
        if (pinStatus.equals("Reset")) {
            ((TextView) layout.findViewById(R.id.pinStatus)).setText(R.string.pinResetStatus);

        }

        if (pinStatus.equals("ToBeConfirmed")) {
            ((TextView) layout.findViewById(R.id.pinStatus)).setText(R.string.pinTbcS1Status);
        }

        // Nothing is returned to the caller; the activity is only finished.
        layout.findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("PinStatusFragment");

        return layout;
    }
}
