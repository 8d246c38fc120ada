/*
 * Shows a non-cancelable alert with a title, a message and a single positive button. A show
 * overload packs the texts into the fragment's argument Bundle and adds the fragment under its
 * simple class name. onCreateDialog later reads the same key strings back to build the dialog, so
 * both sides must use identical keys. The button's click goes to whichever host implements
 * DialogInterface.OnClickListener.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import com.sybevel.postemobilestore.toolkit.AppResources;

public class ButtonDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AppResources.Style.PosteDialogCompat);
        Bundle extras = getArguments();
        dialogBuilder.setTitle(extras.getString("KEY_TIT"));
        dialogBuilder.setMessage(extras.getString("KEY_MSG"));

        String buttonStr = extras.getString("KEY_OK_BUTTON");
        // The three-argument show never stores KEY_OK_BUTTON, and a label passed as null is stored
        // as null; either way the label becomes the platform OK string.
        if (buttonStr == null)
            buttonStr = activity.getString(android.R.string.ok);
        // instanceof guards mean a host that implements neither interface gives a null listener
        // rather than a ClassCastException. The getParentFragment() value wins over the activity.
        DialogInterface.OnClickListener listener = null;
        if (getParentFragment() instanceof DialogInterface.OnClickListener)
            listener = (DialogInterface.OnClickListener) getParentFragment();
        if (listener == null && activity instanceof DialogInterface.OnClickListener)
            listener = (DialogInterface.OnClickListener)activity;
        dialogBuilder.setPositiveButton(buttonStr, listener);

        // Cancelable is turned off on both the fragment and the builder, so back press and outside
        // touches do not dismiss the dialog and only the button closes it.
        setCancelable(false);
        dialogBuilder.setCancelable(false);
        return dialogBuilder.create();
    }

    public void show(FragmentManager manager, String mTitle, String mMessage, String okButtonText) {
        Bundle args = new Bundle(2);
        args.putString("KEY_TIT", mTitle);
        args.putString("KEY_MSG", mMessage);
        args.putString("KEY_OK_BUTTON", okButtonText);
        try {
            // Any exception from setArguments or show is printed and swallowed, so the caller gets
            // no signal that the dialog did not appear.
            setArguments(args);
            show(manager, ButtonDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager, String mTitle, String mMessage) {
        Bundle args = new Bundle(2);
        args.putString("KEY_TIT", mTitle);
        args.putString("KEY_MSG", mMessage);
        try {
            setArguments(args);
            show(manager, ButtonDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
