/*
 * Lets a user with an active PIN change it. The screen shows the active status texts, collects the
 * old PIN, the new PIN and a confirmation, and after validation passes old and new to the host
 * activity. The host must be both a PinManagerActivity and a BaseActivity, because the code casts
 * to each.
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

public class PinActiveFragment extends Fragment {

    private EditText oldPinInput;
    private EditText newPinInput;

    private ValidatorList validator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Uses the same layout as the other PIN screens; here all three PIN rows stay visible.
        View layout = inflater.inflate(R.layout.core_pinmanage, container, false);
        ((TextView) layout.findViewById(R.id.status)).setText(R.string.pinActiveStatus);
        ((TextView) layout.findViewById(R.id.action)).setText(R.string.pinActiveAction);

        oldPinInput = (EditText) layout.findViewById(R.id.pinOld);
        newPinInput = (EditText) layout.findViewById(R.id.pinFirst);
        // Kept local because only the validators read it.
        EditText confirmPinInput = (EditText) layout.findViewById(R.id.pinSecond);

        // All three fields use the error5digits messages, and the EqualsValidator requires the new
        // PIN and its confirmation to match; every check must pass before changePin runs.
        validator = new ValidatorList();
        validator.add(new FieldValidator(getActivity(), oldPinInput, true, R.array.error5digits));
        validator.add(new FieldValidator(getActivity(), newPinInput, true, R.array.error5digits));
        validator.add(new FieldValidator(getActivity(), confirmPinInput, true, R.array.error5digits));
        validator.add(new EqualsValidator(getActivity(), newPinInput, confirmPinInput));

        layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changePin gets the old PIN first and the new PIN second.
                if (validator.validate()) {
                    ((PinManagerActivity) getActivity()).changePin(oldPinInput.getText().toString(),
                            newPinInput.getText().toString());
                }
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("PinActiveFragment");

        return layout;
    }

}
