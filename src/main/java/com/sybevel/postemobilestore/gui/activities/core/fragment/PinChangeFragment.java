/*
 * Builds the PIN change screen on the shared PIN management layout and passes the old and new PIN
 * to the hosting PinManagerActivity once every check passes. When the confirm button is clicked,
 * the validators run together. Each of the three fields must pass a FieldValidator that uses the
 * 5-digit error array, and the two new-PIN entries must be equal. The host must be both a
 * PinManagerActivity and a BaseActivity, because this code casts it to each.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.utilities.EqualsValidator;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;

public class PinChangeFragment extends Fragment {

    /**
     * Kept as fields so that the click listener reads the text as it is at click time, not as it
     * was when the view was built.
     */
    private EditText oldPinField, firstPinField, secondPinField;

    /**
     * Rebuilt on each view creation; its validate() result alone decides whether changePin is
     * called.
     */
    private ValidatorList validators;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.core_pinmanage, container, false);

        // The layout is shared with other PIN screens, so the status line, which is not used here,
        // is hidden.
        view.findViewById(R.id.status).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.action)).setText(R.string.pinActiveAction);

        oldPinField = (EditText) view.findViewById(R.id.pinOld);
        firstPinField = (EditText) view.findViewById(R.id.pinFirst);
        secondPinField = (EditText) view.findViewById(R.id.pinSecond);

        validators = new ValidatorList();
        validators.add(new FieldValidator(getActivity(), oldPinField, true, R.array.error5digits));
        validators.add(new FieldValidator(getActivity(), firstPinField, true, R.array.error5digits));
        validators.add(new FieldValidator(getActivity(), secondPinField, true, R.array.error5digits));
        validators.add(new EqualsValidator(getActivity(), firstPinField, secondPinField));

        // The default confirm button is hidden and confirm2 is shown in its place; only confirm2
        // gets a listener.
        view.findViewById(R.id.confirm).setVisibility(View.GONE);

        Button button = (Button) view.findViewById(R.id.confirm2);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first new entry is sent as the new PIN; the second entry is used only
                // for the equality check.
                if (validators.validate()) {
                    ((PinManagerActivity) getActivity()).changePin(oldPinField.getText().toString(), firstPinField.getText().toString());
                }
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("PinToBeConfirmedChangeFragment");

        return view;
    }
}
