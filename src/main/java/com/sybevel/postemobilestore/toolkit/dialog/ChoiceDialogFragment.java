/*
 * Shows an alert with up to three buttons and reports which one was pressed to a host that
 * implements ChoiceCallback. A show overload stores the title, the message, the button labels and
 * a cancelable flag in the argument Bundle. onCreateDialog adds a button only for the label keys
 * present there. Each click looks up the callback at that moment through getCallback, so the host
 * is resolved from the current parent fragment or activity rather than held in a field.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import com.sybevel.postemobilestore.toolkit.AppResources;

public class ChoiceDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppResources.Style.PosteDialogCompat);
        dialogBuilder.setTitle(getArguments().getString("KEY_TITLE"));
        dialogBuilder.setMessage(getArguments().getString("KEY_MESSAGE"));
        // containsKey tests presence, not value. Both show overloads always put the positive and
        // negative keys, so these setters are always called, even when the label passed was null.
        if (getArguments().containsKey("KEY_POSITIVE_BUTTON")) {
            dialogBuilder.setPositiveButton(getArguments().getString("KEY_POSITIVE_BUTTON"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // Because of the null check, a click with no callback host only closes the
                    // dialog.
                    if (getCallback() != null) getCallback().onChoice(true);
                }
            });
        }
        if (getArguments().containsKey("KEY_NEGATIVE_BUTTON")) {
            dialogBuilder.setNegativeButton(getArguments().getString("KEY_NEGATIVE_BUTTON"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // The negative button reports onChoice(false). A cancel by back press, which
                    // is allowed when KEY_CANCELABLE is true, calls neither callback method.
                    if (getCallback() != null) getCallback().onChoice(false);
                }
            });
        }
        // Only the seven-argument show stores this key, so the six-argument one never adds a
        // neutral button.
        if (getArguments().containsKey("KEY_NEUTRAL_BUTTON"))
            dialogBuilder.setNeutralButton(getArguments().getString("KEY_NEUTRAL_BUTTON"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // The neutral click always passes true; nothing in this class sends any other
                    // value.
                    if (getCallback() != null) getCallback().onNeutralChoice(true);
                }
            });

        // getBoolean returns false when the key is missing, but both show overloads store it.
        setCancelable(getArguments().getBoolean("KEY_CANCELABLE"));
        dialogBuilder.setCancelable(getArguments().getBoolean("KEY_CANCELABLE"));
        return dialogBuilder.create();
    }

    public void show(FragmentManager manager, String mTitle, String mMessage,String positiveButtonText, String negativeButtonText, boolean cancelable) {
        Bundle args = new Bundle(3);
        args.putString("KEY_TITLE", mTitle);
        args.putString("KEY_MESSAGE", mMessage);
        args.putBoolean("KEY_CANCELABLE", cancelable);
        args.putString("KEY_POSITIVE_BUTTON", positiveButtonText);
        args.putString("KEY_NEGATIVE_BUTTON", negativeButtonText);
        try {
            setArguments(args);
            show(manager, ChoiceDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void show(FragmentManager manager, String mTitle, String mMessage,String positiveButtonText, String negativeButtonText, String mNeutralButtonText, boolean cancelable) {
        Bundle args = new Bundle(3);
        args.putString("KEY_TITLE", mTitle);
        args.putString("KEY_MESSAGE", mMessage);
        args.putBoolean("KEY_CANCELABLE", cancelable);
        args.putString("KEY_POSITIVE_BUTTON", positiveButtonText);
        args.putString("KEY_NEGATIVE_BUTTON", negativeButtonText);
        args.putString("KEY_NEUTRAL_BUTTON", mNeutralButtonText);
        try {
            setArguments(args);
            show(manager, ChoiceDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parent fragment is cast without a check, so if non-null it must implement ChoiceCallback or a
     * ClassCastException is thrown. The activity is used only when it implements ChoiceCallback.
     */
    private ChoiceCallback getCallback() {
        ChoiceCallback callback = (ChoiceCallback) getParentFragment();
        if (callback == null && getActivity() instanceof ChoiceCallback)
            callback = (ChoiceCallback) getActivity();
        return callback;
    }

    /**
     * The fragment or activity that hosts this fragment must implement this interface in order to
     * hear from it.
     */
    public interface ChoiceCallback {
        /**
         * @param choice: true if the positive button was pressed, false otherwise
         */
        void onChoice(boolean choice);
        /**
         * Called only from the neutral button, and always with true.
         */
        void onNeutralChoice(boolean choice);
    }
}
