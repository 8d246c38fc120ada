/*
 * Builds the legend dialog: an AlertDialog in the PosteDialogCompat style that shows the postal
 * offices legend layout under a legend title, with a single OK button.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class LegendDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final BaseActivity activity = (BaseActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PosteDialogCompat);
        builder.setTitle(getString(R.string.legend));

        builder.setView(activity.getLayoutInflater().inflate(R.layout.postal_officies_legend, null));

        // On API level 10 and lower the builder forces the inverse background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
            builder.setInverseBackgroundForced(true);

        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(getString(android.R.string.ok), null);

        AlertDialog dialog = builder.create();
        // Touching outside the dialog also closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
