/*
 * Shows a modal progress dialog whose message and cancelability travel through the fragment
 * arguments. displayMessage packs a string resource id and a cancelable flag into a Bundle and
 * shows the fragment, and onCreateDialog reads both back when the framework builds the dialog.
 * Because the values live in the arguments rather than in fields, a recreated fragment rebuilds
 * the same dialog.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.sybevel.postemobilestore.toolkit.AppResources;

public class ProgressDialogFragment extends android.support.v4.app.DialogFragment {

    public ProgressDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(AppResources.Strings.prgsTitle);
        // The message is a string resource id, not text, and onCreateDialog depends on
        // displayMessage having set the arguments first.
        progressDialog.setMessage(getString(getArguments().getInt("KEY_MSG")));

        // The same flag goes to the fragment and to the dialog, because DialogFragment copies its
        // own cancelable flag onto the dialog after onCreateDialog returns;
        // setCanceledOnTouchOutside also covers taps outside the dialog.
        setCancelable(getArguments().getBoolean("KEY_CANCELABLE"));
        progressDialog.setCancelable(getArguments().getBoolean("KEY_CANCELABLE"));
        progressDialog.setCanceledOnTouchOutside(getArguments().getBoolean("KEY_CANCELABLE"));

        return progressDialog;
    }

    public void displayMessage(android.support.v4.app.FragmentManager manager, int stringResId, boolean cancelable) {
        Bundle bundle = new Bundle(2);
        bundle.putInt("KEY_MSG", stringResId);
        bundle.putBoolean("KEY_CANCELABLE", cancelable);
        try {
            // Any exception from setting arguments or showing is printed and swallowed, so the
            // caller is not told when no dialog appears.
            setArguments(bundle);
            show(manager, ProgressDialogFragment.class.getSimpleName());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
