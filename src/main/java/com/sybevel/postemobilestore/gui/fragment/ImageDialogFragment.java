/*
 * Shows a non-cancelable alert dialog with an optional header image, a title, a message, an OK
 * button and an optional checkbox that saves a boolean preference. The caller creates an instance
 * and calls showMessage, which keeps the OK listener in a field, packs the texts into the
 * arguments and shows the dialog. onCreateDialog reads those arguments back to build the view. The
 * header comes from a drawable id under "KEY_IMG" when present, otherwise from a URL loaded with
 * Picasso.
 */
package com.sybevel.postemobilestore.gui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybevel.postemobilestore.R;

public class ImageDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateDialog and used later by the checkbox listener.
     */
    private SharedPreferences prefs;
    /**
     * Set by showMessage before show; with a null listener the OK button only dismisses the
     * dialog.
     */
    private DialogInterface.OnClickListener positiveListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);

        String title = getArguments().getString("KEY_TIT");
        String message = getArguments().getString("KEY_MSG");
        // -1 means no drawable. showMessage never puts "KEY_IMG", so dialogs opened through it use
        // the URL branch or hide the header.
        int image = getArguments().getInt("KEY_IMG",-1);


        //get layout
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.firebase_image_header_dialog,null);

        // get text view
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header_img);

        // set header image and text
        if(image != -1) {
            // Precedence is drawable id, then URL, then hidden. The URL branch leaves the view's
            // visibility as the layout defines it.
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(image);
        } else if(getArguments().getString("KEY_IMG_HEADER_URL") != null){
            Picasso.with(getActivity()).load(Uri.parse(getArguments().getString("KEY_IMG_HEADER_URL"))).into(iv_header);
        } else {
            iv_header.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        tv_msg.setText(message);


        // get checkbox
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_usershow);
        // containsKey is true even when the stored value is null, and showMessage always puts this
        // key. The checkbox is therefore shown for every dialog opened through showMessage.
        if(getArguments().containsKey("KEY_PREFS_KEY")){
                cb.setVisibility(View.VISIBLE);
                cb.setText(getArguments().getString("KEY_PREF_MSG"));
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Each toggle saves the current checked state under the caller's key;
                        // apply() writes asynchronously.
                        prefs.edit().putBoolean(getArguments().getString("KEY_PREFS_KEY"),b).apply();
                    }
                });

        }

        // set view
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        builder.setView(view);
        // The DialogFragment flag blocks back-press dismissal of the fragment's dialog, and the
        // builder flag applies the same to the dialog it creates.
        setCancelable(false);
        builder.setCancelable(false);

        return builder.create();
    }


    /**
     * ur_img is the header URL, pref_show_key the preference key the checkbox writes, and
     * msg_to_prefs the checkbox label.
     */
    public void showMessage(
            FragmentManager fm, String ur_img, String title,
            String message, String pref_show_key, String msg_to_prefs, DialogInterface.OnClickListener ok) {

        this.positiveListener =  ok;

        Bundle args = new Bundle();
        args.putString("KEY_IMG_HEADER_URL",ur_img);
        args.putString("KEY_TIT",title);
        args.putString("KEY_MSG",message);
        args.putString("KEY_PREFS_KEY",pref_show_key);
        args.putString("KEY_PREF_MSG",msg_to_prefs);

        // A failing show, for example after the host's state is saved, is printed and no dialog
        // appears.
        try {
            setArguments(args);
            show(fm, ImageDialogFragment.class.getSimpleName());
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
