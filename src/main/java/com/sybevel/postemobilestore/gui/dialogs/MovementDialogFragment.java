/*
 * Shows one account movement (date, message and coloured amount) in an AlertDialog with a custom
 * layout. Callers use showMovement, which stores the values as fragment arguments and then shows
 * the dialog. onCreateDialog reads the same keys back, so the arguments must be set before the
 * dialog is created, and the key strings in both methods must match.
 */
package com.sybevel.postemobilestore.gui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

public class MovementDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The view is inflated with a null parent because AlertDialog.setView provides the
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.movement_popup, null);
        ((TextView) view.findViewById(R.id.textViewDate)).setText(getArguments().getString("KEY_DATE"));
        ((TextView) view.findViewById(R.id.textViewInfo)).setText(getArguments().getString("KEY_MSG"));
        ((TextView) view.findViewById(R.id.textViewAmount)).setText(getArguments().getString("KEY_AMOUNT"));
        ((TextView) view.findViewById(R.id.textViewAmount)).setTextColor(getArguments().getInt("KEY_COLOR"));
        view.findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling dismisses the dialog; nothing is sent back to the caller.
                dialog.cancel();
            }
        });
        dialog.setView(view);
        return dialog;
    }

    public void showMovement(FragmentManager manager, String date, String message, String amount, int color) {
        // The capacity is only an initial size hint; the bundle grows to hold the four values.
        Bundle b = new Bundle(3);
        b.putString("KEY_DATE", date);
        b.putString("KEY_MSG", message);
        b.putString("KEY_AMOUNT", amount);
        b.putInt("KEY_COLOR", color);
        // Stored as arguments, the values survive fragment recreation, and onCreateDialog reads
        // them again then.
        setArguments(b);
        try {
            show(manager, MovementDialogFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
