package com.sybevel.postemobilestore.gui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.l;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.t;
import com.sybevel.postemobilestore.R;

/**
 * Alert dialog with an optional header image and an optional checkbox that stores a boolean
 * preference.
 */
public class ImageDialogFragment extends DialogFragment {

    private SharedPreferences prefs;
    private DialogInterface.OnClickListener positiveListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(r());
        AlertDialog.Builder builder = new AlertDialog.Builder(r(), R.style.PosteDialogCompat);

        String title = m().getString("KEY_TIT");
        String message = m().getString("KEY_MSG");
        // -1 means no image resource. showMessage never puts KEY_IMG, so dialogs shown through it
        // use the URL branch.
        int image = m().getInt("KEY_IMG",-1);


        //get layout
        View view = r().getLayoutInflater()
                .inflate(R.layout.firebase_image_header_dialog,null);

        // get text view
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header_img);

        // set header image and text
        if(image != -1) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(image);
        } else if(m().containsKey("KEY_IMG_HEADER_URL")){
            t.a(r()).a(Uri.parse(m().getString("KEY_IMG_HEADER_URL"))).a(iv_header);
        } else {
            iv_header.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        tv_msg.setText(message);


        // get checkbox
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_usershow);
        // Each toggle writes the checkbox state under the preference name passed in KEY_PREFS_KEY.
        if(m().containsKey("KEY_PREFS_KEY")){
                cb.setVisibility(View.VISIBLE);
                cb.setText(m().getString("KEY_PREF_MSG"));
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        prefs.edit().putBoolean(m().getString("KEY_PREFS_KEY"),b).apply();
                    }
                });

        }

        // set view
        builder.a(android.R.string.ok, positiveListener);
        builder.b(view);
        b(false);
        builder.a(false);

        return builder.b();
    }


    public void showMessage(
            l fm, String ur_img, String title,
            String message, String pref_show_key, String msg_to_prefs, DialogInterface.OnClickListener ok) {

        // The OK listener is kept only in this field, not in the arguments bundle.
        this.positiveListener =  ok;

        Bundle args = new Bundle();
        args.putString("KEY_IMG_HEADER_URL",ur_img);
        args.putString("KEY_TIT",title);
        args.putString("KEY_MSG",message);
        args.putString("KEY_PREFS_KEY",pref_show_key);
        args.putString("KEY_PREF_MSG",msg_to_prefs);

        // Any exception is printed and swallowed, so the caller gets no signal that the dialog was
        // not shown.
        try {
            g(args);
            // The class's simple name is used as the tag.
            a(fm, ImageDialogFragment.class.getSimpleName());
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
