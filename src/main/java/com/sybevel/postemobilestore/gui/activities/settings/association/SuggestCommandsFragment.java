/*
 * Lets the user type a suggested voice command and send it by email. A send click runs the
 * required-field validator, then asks for confirmation in a child ConfirmDialogFragment. The
 * fragment is also that dialog's listener, and onConfirmed opens a mail chooser with the phrase as
 * the body.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;

public class SuggestCommandsFragment extends Fragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmListener {

    public static String TAG = "j";

    private EditText phraseField;
    private Button sendButton;
    private FieldValidator phraseValidator;

    public static SuggestCommandsFragment newInstance() {
        final SuggestCommandsFragment fragment = new SuggestCommandsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.suggestcommands_fragment, container, false);

        phraseField = (EditText) rootView.findViewById(R.id.et_phrase);
        sendButton = (Button) rootView.findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);

        // The phrase is required, so an empty field stops the send.
        phraseValidator = new FieldValidator(getActivity(), phraseField, true, 0);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).setTitle(R.string.suggest_commands);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.bt_send) {
            if (phraseValidator.validate()) {
                final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
                // The dialog gets null params and an empty title, and is shown through the child
                // fragment manager.
                dialogFragment.showWithText(getChildFragmentManager(), null, "", getString(R.string.voice_command_send));
            }
        }
    }

    @Override
    public boolean onConfirmed(Serializable params, boolean cancelable) {
        // The mail is composed only when cancelable is true; in every case true is returned.
        if (cancelable) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto. The
            // phrase goes in as the body text, and the subject comes from resources.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:feedback@app.example"));
            emailIntent.putExtra(Intent.EXTRA_TEXT, phraseField.getText());
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggest_command_email_subject));
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
        }

        return true;
    }
}
