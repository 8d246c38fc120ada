/*
 * Builds a confirmation popup from the arguments that newInstance stores: an inflated header
 * layout with title and message, an optional image loaded by ImageLoader, and two buttons whose
 * labels fall back to OK and Cancel. Each button passes the popup's id to the hosting activity
 * when that activity implements ConfirmActionListener. Callers build the popup with newInstance
 * and then call showInActivity.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.toolkit.AppResources;

/**
 * Popup with an image from a URL, a title, a message and two buttons; the answer goes to the
 * activity as a {@link ConfirmActionListener} with the popup's id.
 */
public class MessageConfirmFragment extends DialogFragment {

    /**
     * Everything goes into the arguments Bundle, so a popup that the fragment manager re-creates,
     * e.g. after a rotation, rebuilds the same content; null labels are resolved only in
     * onCreateDialog.
     */
    public static MessageConfirmFragment newInstance(int id, String imageUrl, String title, String message,
                                                     String positiveLabel, String negativeLabel, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt("KEY_ID", id);
        args.putString("KEY_IMG_URL", imageUrl);
        args.putString("KEY_TIT", title);
        args.putString("KEY_MSG", message);
        args.putString("KEY_POSITIVE", positiveLabel);
        args.putString("KEY_NEGATIVE", negativeLabel);
        args.putBoolean("KEY_CANCELABLE", cancelable);
        MessageConfirmFragment fragment = new MessageConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();
        // The id is final so the button listeners can capture it; it comes back to the activity as
        // the which argument.
        final int id = bundle.getInt("KEY_ID");
        View view = activity.getLayoutInflater().inflate(AppResources.Layout.image_header_dialog, null);
        ((TextView) view.findViewById(AppResources.Id.tv_title)).setText(bundle.getString("KEY_TIT"));
        ((TextView) view.findViewById(AppResources.Id.tv_msg)).setText(bundle.getString("KEY_MSG"));
        String imageUrl = bundle.getString("KEY_IMG_URL");
        // The image view keeps the layout's own visibility unless a non-empty URL is given and the
        // ImageLoader singleton has been initialised.
        if (imageUrl != null && !imageUrl.isEmpty() && ImageLoader.getInstance().isInited()) {
            ImageView image = (ImageView) view.findViewById(AppResources.Id.iv_header_img);
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageUrl, image);
        }
        String positive = bundle.getString("KEY_POSITIVE");
        String negative = bundle.getString("KEY_NEGATIVE");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AppResources.Style.PosteDialogCompat);
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(positive != null ? positive : activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity is fetched at tap time rather than captured at creation, so the
                // current host after a re-creation gets the answer; a host without the interface
                // gets no call.
                if (getActivity() instanceof ConfirmActionListener)
                    ((ConfirmActionListener) getActivity()).onPositive(id);
            }
        });
        dialogBuilder.setNegativeButton(negative != null ? negative : activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() instanceof ConfirmActionListener)
                    ((ConfirmActionListener) getActivity()).onNegative(id);
            }
        });
        // The fragment's flag is the one DialogFragment applies to the dialog it shows; the
        // builder's flag is set to match.
        boolean cancelable = bundle.getBoolean("KEY_CANCELABLE");
        setCancelable(cancelable);
        dialogBuilder.setCancelable(cancelable);
        return dialogBuilder.create();
    }

    public void showInActivity(FragmentActivity activity) {
        try {
            // show can throw once the activity has saved its state; any exception is printed and
            // the popup is not shown.
            show(activity.getSupportFragmentManager(), MessageConfirmFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods receive the id given to newInstance, so one activity can tell several popups
     * apart.
     */
    public interface ConfirmActionListener {
        void onPositive(int which);

        void onNegative(int which);
    }
}
