/*
 * Shows a non-cancelable confirmation alert whose OK and Cancel buttons run listeners handed
 * directly to show. The listeners are kept in instance fields that are set before the fragment is
 * shown, while the title and message travel in the argument Bundle. onCreateDialog reads both
 * sources to build the dialog.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import com.sybevel.postemobilestore.toolkit.AppResources;

public class ConfirmDialogFragment2 extends DialogFragment {

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppResources.Style.PosteDialogCompat);
        Bundle extras = getArguments();
        dialogBuilder.setTitle(extras.getString("KEY_TIT"));
        dialogBuilder.setMessage(extras.getString("KEY_MSG"));

        // OK is always added. With a null positiveListener, a click only closes the dialog.
        dialogBuilder.setPositiveButton(android.R.string.ok, positiveListener);
        // A null negativeListener leaves out the Cancel button, which makes OK the only way to
        // close the dialog.
        if (negativeListener != null)
            dialogBuilder.setNegativeButton(android.R.string.cancel, negativeListener);
        setCancelable(false);
        dialogBuilder.setCancelable(false);
        return dialogBuilder.create();
    }

    public void show(FragmentManager manager, String mTitle, String mMessage, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        Bundle args = new Bundle(3);
        args.putString("KEY_TIT", mTitle);
        args.putString("KEY_MSG", mMessage);
        try {
            setArguments(args);
            show(manager, ConfirmDialogFragment2.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
