/*
 * Shows a voice-command settings page: a description rendered from HTML markup in a string
 * resource and two buttons. Each button replaces the content of frameLayoutContainer with another
 * fragment and adds the change to the back stack. onResume sets the action bar title, so the title
 * comes back when the user returns to this page.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class VoiceSettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * The tag under which this fragment can be registered. Mutable, since it is public static and
     * not final.
     */
    public static String TAG = "l";

    public static VoiceSettingsFragment newInstance() {
        VoiceSettingsFragment voiceSettingsFragment = new VoiceSettingsFragment();
        return voiceSettingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.voicesettings_fragment, container, false);

        Button buttonSuggest = (Button) rootView.findViewById(R.id.bt_suggest_commands);
        buttonSuggest.setOnClickListener(this);
        Button buttonEnables = (Button) rootView.findViewById(R.id.bt_enables_commands);
        buttonEnables.setOnClickListener(this);

        TextView tvDescription = (TextView) rootView.findViewById(R.id.tv_description);
        String myVoiceCommandText = getString(R.string.voice_command_description_temp);
        // Html.fromHtml turns the resource's tags into styled text; a plain setText would show the
        // markup as literal characters.
        tvDescription.setText(Html.fromHtml(myVoiceCommandText));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // set title in toolbar
        android.support.v7.app.ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.voice_command_settings);
        }
    }

    @Override
    public void onClick(View v) {
        // The transaction is begun before the id check, so a click from any other view leaves it
        // uncommitted and changes nothing.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.bt_suggest_commands:
                fragmentTransaction
                        .replace(R.id.frameLayoutContainer, SuggestCommandsFragment.newInstance(), SuggestCommandsFragment.TAG)
                        .addToBackStack((String) null)
                        .commit();
                break;
            case R.id.bt_enables_commands:
                fragmentTransaction
                        .replace(R.id.frameLayoutContainer, EnablesCommandsFragment.newInstance(), EnablesCommandsFragment.TAG)
                        .addToBackStack((String) null)
                        .commit();
                break;
        }
    }
}
