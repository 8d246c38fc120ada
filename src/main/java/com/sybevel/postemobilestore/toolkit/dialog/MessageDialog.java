package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import com.sybevel.postemobilestore.toolkit.AppResources;

/**
 * Shows a title and a message with one OK button. With exit true, OK finishes the current activity,
 * unless a {@link ConfirmListener} is given: then OK calls it instead.
 */
public class MessageDialog extends DialogFragment {

    private ConfirmListener callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppResources.Style.PosteDialogCompat);
        Bundle bundle = getArguments();
        dialogBuilder.setTitle(bundle.getString("KEY_TIT"));
        dialogBuilder.setMessage(bundle.getString("KEY_MSG"));
        // A listener given to show never finishes the activity, also once a re-created dialog has
        // lost it: its host shows the message again with the listener.
        final boolean exit = bundle.getBoolean("KEY_EXIT") && !bundle.getBoolean("KEY_LISTENER");
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = getActivity();
                if (callback != null)
                    callback.onConfirmed();
                else if (exit && activity != null)
                    activity.finish();
            }
        });
        setCancelable(false);
        dialogBuilder.setCancelable(false);
        return dialogBuilder.create();
    }

    public void show(FragmentManager manager, String title, String message, boolean exit) {
        show(manager, title, message, exit, null);
    }

    public void show(FragmentManager manager, String title, String message, boolean exit, ConfirmListener listener) {
        try {
            Bundle args = new Bundle();
            args.putString("KEY_TIT", title);
            args.putString("KEY_MSG", message);
            args.putBoolean("KEY_EXIT", exit);
            args.putBoolean("KEY_LISTENER", listener != null);
            this.callback = listener;
            setArguments(args);
            show(manager, MessageDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConfirmListener {
        void onConfirmed();
    }
}
