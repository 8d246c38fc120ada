/*
 * Lets the user set a PIN when the account's PIN status is "Inactive" or "Reset". The status and
 * action texts are chosen from that status, the old-PIN row is hidden, and only a new PIN and its
 * confirmation are collected. After validation the new PIN goes to the host's changePin with an
 * empty second argument.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.utilities.EqualsValidator;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;

public class PinInactiveResetFragment extends Fragment {

    private EditText newPinInput;
    private EditText confirmPinInput;
    private ValidatorList validator;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.core_pinmanage, container, false);
        // The comparisons below are exact and case-sensitive. Any other value leaves the status
        // and action texts as the layout defines them.
        String message = ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();

        if (message.equals("Inactive")) {
            ((TextView) layout.findViewById(R.id.status))
                    .setText(R.string.pinInactiveStatus);
            ((TextView) layout.findViewById(R.id.action)).setText(
                    R.string.pinInactiveAction);

        } else if (message.equals("Reset")) {
            ((TextView) layout.findViewById(R.id.status)).setText(R.string.pinResetStatus);
            ((TextView) layout.findViewById(R.id.action)).setText(R.string.pinResetAction);

        }

        // No old PIN is asked for in these states, so its row is removed from the layout.
        layout.findViewById(R.id.pinOldRect).setVisibility(View.GONE);

        newPinInput = (EditText) layout.findViewById(R.id.pinFirst);

        confirmPinInput = (EditText) layout.findViewById(R.id.pinSecond);

        // Both fields use the error5digits messages, and the EqualsValidator requires them to
        // match before changePin is called.
        validator = new ValidatorList();
        validator.add(new FieldValidator(getActivity(), newPinInput, true,
                R.array.error5digits));
        validator.add(new FieldValidator(getActivity(), confirmPinInput, true,
                R.array.error5digits));
        validator.add(new EqualsValidator(getActivity(), newPinInput, confirmPinInput));

        layout.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Here the new PIN goes in the first argument of changePin, the slot that
                        // carries the old PIN on the active-PIN screen.
                        if (validator.validate()) {
                            ((PinManagerActivity) getActivity()).changePin(
                                    newPinInput.getText().toString(), "");
                        }
                    }
                });

        ((BaseActivity) getActivity()).getApp().trackScreen("PinInactiveResetFragment");
        return layout;
    }
}
