/*
 * Builds a non-cancelable alert from a custom layout holding a title, a message, an optional
 * header image and an optional save-card checkbox, and may play a sound resource while the dialog
 * is built. Each show overload writes its values to the argument Bundle and adds the fragment, and
 * onCreateDialog reads them back, using -1 to mean no image or no sound. The OK button gets
 * OkClickListener only when the exit flag was stored as true. That listener passes the checkbox
 * state to the OnConfirmListener field, which only the overload taking a listener sets.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.sybevel.postemobilestore.toolkit.AppResources;

/**
 * This dialog is useful to display a standard message and optionally stop the execution of the current activity.
 * If an {@link OnConfirmListener} is provided, the current activity is not finished.
 */
public class ImageHeaderDialogFragment extends DialogFragment {

    /**
     * Kept from onCreateDialog so OkClickListener can read the box's checked state.
     */
    private CheckBox saveCardBox;
    /**
     * Set only by the listener-taking show overload. When it is null, OK with exit enabled
     * finishes the activity instead.
     */
    private OnConfirmListener callback;
    /**
     * Mirrors KEY_SALVA_DATI_CARTA. The reported result is false whenever the box was not enabled,
     * whatever its checked state.
     */
    private boolean saveCardEnabled;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppResources.Style.PosteDialogCompat);
        Bundle bundle = getArguments();
        String title = bundle.getString("KEY_TIT");
        String message = bundle.getString("KEY_MSG");
        // -1 is returned when the key is absent and is also the value callers pass to mean no
        // image or no sound; any other value is used as a resource id.
        int image = bundle.getInt("KEY_IMG", -1);
        int sound = bundle.getInt("KEY_SOUND", -1);

        // With KEY_EXIT false the button has no listener, so a click only closes the dialog and
        // neither the callback nor finish runs.
        dialogBuilder.setPositiveButton(android.R.string.ok, (bundle.getBoolean("KEY_EXIT") ? new OkClickListener() : null));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the builder, not a container, hosts this view.
        View dialogView = inflater.inflate(AppResources.Layout.image_header_dialog, null);
        TextView tv_title = (TextView) dialogView.findViewById(AppResources.Id.tv_title);
        TextView tv_message = (TextView) dialogView.findViewById(AppResources.Id.tv_msg);
        saveCardBox = (CheckBox) dialogView.findViewById(AppResources.Id.cb_salva_dati_carta);
        saveCardEnabled = bundle.getBoolean("KEY_SALVA_DATI_CARTA", false);
        // The box is only made visible here and never hidden in code, so when the flag is off its
        // visibility comes from the layout.
        if (saveCardEnabled)
            saveCardBox.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) dialogView.findViewById(AppResources.Id.iv_header_img);
        // For example, calling show with mImage = -1 hides the ImageView instead of loading a
        // resource.
        if (image != -1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(image);
        } else
            iv.setVisibility(View.GONE);
        tv_title.setText(title);
        tv_message.setText(message);
        dialogBuilder.setView(dialogView);
        setCancelable(false);
        dialogBuilder.setCancelable(false);
        // The sound starts while the dialog is being built, so each run of this method plays it
        // again. A player that could not be created (create returns null) or an
        // IllegalStateException leaves the dialog silent; the dialog is still returned.
        if (sound != -1)
            try {
                MediaPlayer mp = MediaPlayer.create(getActivity(), sound);
                if (mp != null)
                    mp.start();
            } catch (IllegalStateException e) { e.printStackTrace(); }
        return dialogBuilder.create();
    }
    /**
     * No listener is stored, so with mExit true OK finishes the activity. The save-card flag is
     * never stored, so it reads as false.
     */
    public void show(FragmentManager manager, int mImage, int sound, String mTitle, String mMessage, String mImageUrl, String mUrl, boolean mExit, boolean isShareEnabled) {
        try {
            Bundle args = new Bundle();
            args.putInt("KEY_IMG", mImage);
            args.putInt("KEY_SOUND", sound);
            args.putString("KEY_TIT", mTitle);
            args.putString("KEY_MSG", mMessage);
            args.putBoolean("KEY_EXIT", mExit);
            args.putBoolean("KEY_SHARE", isShareEnabled);
            args.putString("KEY_IMG_URL", mImageUrl);
            args.putString("KEY_CONTENT_URL", mUrl);
            setArguments(args);
            show(manager, ImageHeaderDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The only overload that sets the callback and the save-card flag. With mExit false the
     * callback is never called.
     */
    public void show(FragmentManager manager, OnConfirmListener listener, int mImage, int sound, String mTitle, String mMessage, String mImageUrl, String mUrl, boolean mSaveCard, boolean mExit, boolean isShareEnabled) {
        try {
            Bundle args = new Bundle();
            this.callback = listener;
            args.putInt("KEY_IMG", mImage);
            args.putInt("KEY_SOUND", sound);
            args.putString("KEY_TIT", mTitle);
            args.putString("KEY_MSG", mMessage);
            args.putBoolean("KEY_EXIT", mExit);
            args.putBoolean("KEY_SALVA_DATI_CARTA", mSaveCard);
            args.putBoolean("KEY_SHARE", isShareEnabled);
            args.putString("KEY_IMG_URL", mImageUrl);
            args.putString("KEY_CONTENT_URL", mUrl);
            setArguments(args);
            show(manager, ImageHeaderDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves like the nine-argument overload with sharing stored as false.
     */
    public void show(FragmentManager manager, int mImage, int sound, String mTitle, String mMessage, String mImageUrl, String mUrl, boolean mExit) {
        try {
            Bundle args = new Bundle();
            args.putInt("KEY_IMG", mImage);
            args.putInt("KEY_SOUND", sound);
            args.putString("KEY_TIT", mTitle);
            args.putString("KEY_MSG", mMessage);
            args.putBoolean("KEY_EXIT", mExit);
            args.putBoolean("KEY_SHARE", false);
            args.putString("KEY_IMG_URL", mImageUrl);
            args.putString("KEY_CONTENT_URL", mUrl);
            setArguments(args);
            show(manager, ImageHeaderDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager, int mImage, int sound ,String mTitle, String mMessage, boolean mExit) {
        try {
            Bundle args = new Bundle();
            args.putInt("KEY_IMG", mImage);
            args.putInt("KEY_SOUND", sound);
            args.putString("KEY_TIT", mTitle);
            args.putString("KEY_MSG", mMessage);
            args.putBoolean("KEY_EXIT", mExit);
            args.putBoolean("KEY_SHARE", false);
            setArguments(args);
            show(manager, ImageHeaderDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnConfirmListener {
        /**
         * Receives true only when the save-card box was enabled and checked at the moment OK was
         * pressed.
         */
        void onResult(boolean saveCard);
    }
    private final class OkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismissal is requested first. Then either the callback gets the result or, with no
            // callback, the hosting activity is finished.
            dismiss();
            if (callback != null) {
                callback.onResult(saveCardEnabled && saveCardBox.isChecked());
            } else
                getActivity().finish();
        }
    }

}
