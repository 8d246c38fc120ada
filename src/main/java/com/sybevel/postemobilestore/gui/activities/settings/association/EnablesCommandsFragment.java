/*
 * Shows and flips the voice-command preference stored in the default shared preferences. The edit
 * button writes the opposite of the value last read and shows a toast. It then rereads the
 * preference through updateStatus, which also sets both labels; an unset preference counts as
 * enabled.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class EnablesCommandsFragment extends Fragment implements View.OnClickListener {

    public static String TAG = "d";

    private TextView statusView;

    private Button editButton;

    private boolean enabled;

    public static EnablesCommandsFragment newInstance() {
        return new EnablesCommandsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.enablescommands_fragment, container, false);

        statusView = (TextView)rootView.findViewById(R.id.value);
        editButton = (Button)rootView.findViewById(R.id.bt_edit);
        editButton.setOnClickListener(this);

        updateStatus();
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.enables_commands);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.bt_edit) {
            // The enabled field holds the last value updateStatus read, so the button writes the
            // opposite of what is on screen.
            if(enabled){
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean(getString(R.string.voice_command_settings), false).apply();
                Toast.makeText(getContext(), R.string.voice_command_disabled,
                        Toast.LENGTH_SHORT).show();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean(getString(R.string.voice_command_settings), true).apply();
                Toast.makeText(getContext(), R.string.voice_command_enabled,
                        Toast.LENGTH_SHORT).show();
            }

            // apply saves to disk in the background but updates the in-memory preferences at once,
            // so this reread already sees the new value.
            updateStatus();
        }
    }

    private void updateStatus(){
        // The default of true makes the screen show commands as enabled when no value has been
        // stored yet.
        enabled = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean(getString(R.string.voice_command_settings), true);
        if(enabled) {
            statusView.setText(R.string.command_enabled);
            editButton.setText(R.string.requestDisable);
        } else {
            statusView.setText(R.string.command_disabled);
            editButton.setText(R.string.requestEnable);
        }
    }
}
