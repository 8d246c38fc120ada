/*
 * Builds an AlertDialog around the image_header_dialog layout, filling its title, message and
 * header image from resource ids kept in the fragment arguments. The three show overloads end in
 * the six-argument one, which writes those ids plus the exit and cancelable flags before showing;
 * the shorter ones pass exit false and cancelable true. onCreateDialog reads everything back from
 * the arguments, so the same dialog is rebuilt after recreation.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.sybevel.postemobilestore.toolkit.AppResources;

/**
 * Explains something with an image (e.g. where a code is printed). Title 0 means no title.
 * With exit true, OK finishes the activity.
 */
public class InfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();
        // Inflated with a null parent because AlertDialog.Builder.setView attaches it later.
        View view = activity.getLayoutInflater().inflate(AppResources.Layout.image_header_dialog, null);
        TextView title = (TextView) view.findViewById(AppResources.Id.tv_title);
        // Android never assigns resource id 0, so it can serve as the no-title flag; GONE also
        // removes the title's space from the layout.
        if (bundle.getInt("KEY_TIT") != 0)
            title.setText(bundle.getInt("KEY_TIT"));
        else
            title.setVisibility(View.GONE);
        ((TextView) view.findViewById(AppResources.Id.tv_msg)).setText(bundle.getInt("KEY_MSG"));
        ImageView image = (ImageView) view.findViewById(AppResources.Id.iv_header_img);
        image.setImageResource(bundle.getInt("KEY_IMG"));
        // Visibility is forced on, so the layout's own setting for the image view does not matter.
        image.setVisibility(View.VISIBLE);
        final boolean exit = bundle.getBoolean("KEY_EXIT");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AppResources.Style.PosteDialogCompat);
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK runs this; Back or an outside tap, when cancelable, closes the dialog
                // without finishing the activity.
                if (exit) activity.finish();
            }
        });
        boolean cancelable = bundle.getBoolean("KEY_CANCELABLE");
        // Set on the fragment and on the builder alike, so one argument decides whether Back and
        // outside taps dismiss.
        setCancelable(cancelable);
        dialogBuilder.setCancelable(cancelable);
        return dialogBuilder.create();
    }

    public void show(FragmentManager manager, int titleResId, int messageResId, int imageResId) {
        show(manager, titleResId, messageResId, imageResId, false, true);
    }

    public void show(FragmentManager manager, int titleResId, int messageResId, int imageResId, boolean exit) {
        show(manager, titleResId, messageResId, imageResId, exit, true);
    }

    public void show(FragmentManager manager, int titleResId, int messageResId, int imageResId, boolean exit, boolean cancelable) {
        try {
            Bundle args = new Bundle();
            args.putInt("KEY_TIT", titleResId);
            args.putInt("KEY_MSG", messageResId);
            args.putInt("KEY_IMG", imageResId);
            args.putBoolean("KEY_EXIT", exit);
            args.putBoolean("KEY_CANCELABLE", cancelable);
            setArguments(args);
            show(manager, InfoDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
