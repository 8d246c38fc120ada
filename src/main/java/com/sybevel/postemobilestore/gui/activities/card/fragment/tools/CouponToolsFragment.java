/*
 * Tools panel for a coupon card with a single delete action. The delete button opens a
 * ConfirmDialogFragment aimed at this fragment. onConfirmed asks the hosting
 * CardToolsLandingActivity to remove the card remotely only when the user confirmed, and does
 * nothing otherwise.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.card.CardToolsLandingActivity;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;

public class CouponToolsFragment extends ToolsFragment implements ConfirmDialogFragment.ConfirmListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View toolsView = inflater.inflate(R.layout.tools_coupon, container, false);

        Button deleteButton = (Button) toolsView.findViewById(R.id.deleteCard);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer message = R.string.deleteLoyaltyCard;
                // chiedo conferma
                Integer title = R.string.confirm;//dialog title

                ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                // Setting the target fragment routes the dialog's answer back to onConfirmed on
                // this fragment.
                dialog.setTargetFragment(CouponToolsFragment.this, 0);
                dialog.showWithResIds(getFragmentManager(), message, title, message);
            }
        });


        return toolsView;
    }

    @Override
    public boolean onConfirmed(Serializable dataModable, boolean confirmed) {
        // The cast requires the host activity to be a CardToolsLandingActivity.
        if (confirmed) {
            ((CardToolsLandingActivity) getActivity()).removeCardRemotely();
        }
        return false;
    }
}
