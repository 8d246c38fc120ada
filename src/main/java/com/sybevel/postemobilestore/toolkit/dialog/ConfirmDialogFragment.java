/*
 * Shows a non-cancellable two-button question built from fragment arguments, and reports the
 * choice, together with a Serializable payload the caller supplied, to a listener found at click
 * time. Callers create an instance and call showWithResIds or showWithText, which store title,
 * message and payload in the arguments before showing. onCreateDialog reads them back, so the
 * dialog can be rebuilt from its arguments after recreation.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import com.sybevel.postemobilestore.toolkit.AppResources;

import java.io.Serializable;

/**
 * OK/Cancel question. The answer goes with the caller's payload to the {@link ConfirmListener}:
 * the parent fragment, else the target fragment, else the activity.
 */
public class ConfirmDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppResources.Style.PosteDialogCompat);
        Bundle bundle = getArguments();
        // The presence of KEY_TIT_ID selects resource ids over text; showWithResIds sets both id
        // keys and showWithText sets neither, so the two forms never mix.
        if (bundle.containsKey("KEY_TIT_ID")) {
            dialogBuilder.setTitle(bundle.getInt("KEY_TIT_ID"));
            dialogBuilder.setMessage(bundle.getInt("KEY_MSG_ID"));
        } else {
            dialogBuilder.setTitle(bundle.getString("KEY_TIT"));
            dialogBuilder.setMessage(bundle.getString("KEY_MSG"));
        }
        // Read once here and captured by both button listeners, so OK and Cancel report the same
        // payload.
        final Serializable payload = bundle.getSerializable("KEY_PAYLOAD");
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looked up on each click rather than kept in a field, so a listener that is
                // recreated with its fragment or activity is still reached.
                ConfirmListener listener = getListener();
                if (listener != null) listener.onConfirmed(payload, true);
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfirmListener listener = getListener();
                if (listener != null) listener.onConfirmed(payload, false);
            }
        });
        // With cancelling off, Back and an outside tap do not dismiss, so the dialog closes only
        // through OK or Cancel and a found listener always receives true or false.
        setCancelable(false);
        dialogBuilder.setCancelable(false);
        return dialogBuilder.create();
    }

    /**
     * Parent first, then target, then activity; the first that implements ConfirmListener wins,
     * and when none does a click does nothing beyond closing the dialog.
     */
    private ConfirmListener getListener() {
        if (getParentFragment() instanceof ConfirmListener)
            return (ConfirmListener) getParentFragment();
        if (getTargetFragment() instanceof ConfirmListener)
            return (ConfirmListener) getTargetFragment();
        if (getActivity() instanceof ConfirmListener)
            return (ConfirmListener) getActivity();
        return null;
    }

    public void showWithResIds(FragmentManager manager, Serializable payload, int titleResId, int messageResId) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_PAYLOAD", payload);
        args.putInt("KEY_TIT_ID", titleResId);
        args.putInt("KEY_MSG_ID", messageResId);
        show(manager, args);
    }

    /** Shows nothing when there is no message to ask about. */
    public void showWithText(FragmentManager manager, Serializable payload, String title, String message) {
        if (message == null || message.isEmpty()) return;
        Bundle args = new Bundle();
        args.putSerializable("KEY_PAYLOAD", payload);
        args.putString("KEY_TIT", title);
        args.putString("KEY_MSG", message);
        show(manager, args);
    }

    /**
     * Any exception from setArguments or DialogFragment.show is only printed, so a failed show
     * leaves no dialog and no callback.
     */
    private void show(FragmentManager manager, Bundle args) {
        try {
            setArguments(args);
            show(manager, ConfirmDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConfirmListener {
        /** confirmed is true for OK, false for Cancel. */
        boolean onConfirmed(Serializable payload, boolean confirmed);
    }
}
