/*
 * Prompts for a phone-style entry in a themed AlertDialog. showEditDialog stores title and hint
 * resource ids in the arguments and shows the fragment, and onCreateDialog rebuilds the dialog
 * from them. OK passes the raw text, possibly empty, to the host activity when it is an
 * ItemCallback; Cancel only closes.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.listener.ItemCallback;

/**
 * Asks for a number; OK hands the text to the activity, an {@link ItemCallback}, with the title
 * id: onItemSelected(titleResId, text).
 */
public class EditTextDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int titleResId = getArguments().getInt("KEY_TIT");
        final EditText input = new EditText(getActivity());
        // TYPE_CLASS_PHONE shows a phone keypad, which also offers characters such as + and #, so
        // the received text is not limited to digits.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setHint(getArguments().getInt("KEY_HINT"));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppResources.Style.PosteDialogCompat);
        dialogBuilder.setTitle(titleResId);
        dialogBuilder.setView(input);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // titleResId is the final copy read above, so it is the key the host uses to tell
                // which prompt answered.
                if (getActivity() instanceof ItemCallback)
                    ((ItemCallback) getActivity()).onItemSelected(titleResId, input.getText().toString());
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        return dialogBuilder.create();
    }

    public void showEditDialog(FragmentActivity activity, int titleResId, int hintResId) {
        Bundle args = new Bundle();
        args.putInt("KEY_TIT", titleResId);
        args.putInt("KEY_HINT", hintResId);
        // Exceptions from setArguments or show are printed and the dialog is not shown.
        try {
            setArguments(args);
            show(activity.getSupportFragmentManager(), EditTextDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
