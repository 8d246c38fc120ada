package com.sybevel.postemobilestore.gui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v7.app.d;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

public class MovementDialogFragment extends g {
    @Override
    public Dialog c(Bundle savedInstanceState) {
        final d dialog = new d.a_2(r()).b();
        View view = LayoutInflater.from(q()).inflate(R.layout.movement_popup, null);
        ((TextView) view.findViewById(R.id.textViewDate)).setText(m().getString("KEY_DATE"));
        ((TextView) view.findViewById(R.id.textViewInfo)).setText(m().getString("KEY_MSG"));
        ((TextView) view.findViewById(R.id.textViewAmount)).setText(m().getString("KEY_AMOUNT"));
        ((TextView) view.findViewById(R.id.textViewAmount)).setTextColor(m().getInt("KEY_COLOR"));
        view.findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.a(view);
        return dialog;
    }

    public void showMovement(l manager, String date, String message, String amount, int color) {
        Bundle b = new Bundle(3);
        b.putString("KEY_DATE", date);
        b.putString("KEY_MSG", message);
        b.putString("KEY_AMOUNT", amount);
        b.putInt("KEY_COLOR", color);
        g(b);
        try {
            a(manager, MovementDialogFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
