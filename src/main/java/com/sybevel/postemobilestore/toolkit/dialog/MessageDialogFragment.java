/*
 * Shows a non-cancelable alert with a title and a message, an OK button routed to the host's
 * DialogInterface.OnClickListener, and a Cancel button that can finish the activity. show stores
 * only the title and message. With those arguments, the OK label falls back to the platform string
 * and KEY_ON_CANCEL_FINISH reads as false.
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

public class MessageDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AppResources.Style.PosteDialogCompat);
        Bundle extras = getArguments();
        dialogBuilder.setTitle(extras.getString("KEY_TIT"));
        dialogBuilder.setMessage(extras.getString("KEY_MSG"));

        String buttonStr = extras.getString("KEY_OK_BUTTON");
        if (buttonStr == null)
            buttonStr = activity.getString(android.R.string.ok);
        // The parent fragment is tried first, then the activity. Both casts are unchecked, so whichever
        // is used must implement DialogInterface.OnClickListener, or a ClassCastException is
        // thrown.
        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener)getParentFragment();
        if (listener == null)
            listener = (DialogInterface.OnClickListener)activity;
        dialogBuilder.setPositiveButton(buttonStr, listener);

        // Copied into a final local so the anonymous listener below can capture it. When it is
        // false, Cancel only closes the dialog.
        final boolean finishOnCancel = extras.getBoolean("KEY_ON_CANCEL_FINISH", false);
        dialogBuilder.setNegativeButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface p1, int p2) {
                // activity is the instance captured when this dialog was built.
                if (finishOnCancel)
                    activity.finish();
            }
        });
        setCancelable(false);
        dialogBuilder.setCancelable(false);
        return dialogBuilder.create();
    }

    public void show(FragmentManager manager, String mTitle, String mMessage) {
        Bundle args = new Bundle();
        args.putString("KEY_TIT", mTitle);
        args.putString("KEY_MSG", mMessage);
        try {
            setArguments(args);
            // Errors from setArguments or show are printed and swallowed, so the caller cannot
            // tell whether the dialog appeared.
            show(manager, MessageDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
