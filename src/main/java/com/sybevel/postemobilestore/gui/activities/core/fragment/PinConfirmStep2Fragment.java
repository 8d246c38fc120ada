/*
 * Shows the second step of confirming a PIN on the shared PIN layout, with only the second PIN
 * field and a count of remaining attempts visible. That count comes from the virtual SIM info of
 * the account held in the app's auth store. On confirm, a single FieldValidator checks the entry
 * before the hosting PinManagerActivity's changePin is called.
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
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;

public class PinConfirmStep2Fragment extends Fragment {

	private EditText secondPinField;
	private FieldValidator pinValidator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.core_pinmanage, container, false);

		((TextView)view.findViewById(R.id.status)).setText(R.string.pinTbcS2Status);
		((TextView)view.findViewById(R.id.action)).setText(R.string.pinTbcS2Action);

		// The old and new PIN rows are hidden, so pinSecond is the only input left.
		view.findViewById(R.id.pinOldRect).setVisibility(View.GONE);

		view.findViewById(R.id.pinNewRect).setVisibility(View.GONE);

		// The count is turned into a string first, because setText(int) would treat the number as
		// a resource id; for example, 3 is shown as "3".
		view.findViewById(R.id.numTry).setVisibility(View.VISIBLE);
		((TextView)view.findViewById(R.id.numTryLeft)).setText(
				Integer.toString(((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinErrorsAllowed()));

		secondPinField = (EditText)view.findViewById(R.id.pinSecond);
		// The field is required and must match the 5-digit rule; the error array supplies the
		// messages.
		pinValidator = new FieldValidator(getActivity(), secondPinField, true, R.array.error5digits);

		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If validation fails, nothing is sent and the screen stays as it is.
				if (pinValidator.validate()) {
					// The single entered PIN is passed as both old and new value
					((PinManagerActivity)getActivity()).changePin(secondPinField.getText().toString(), secondPinField.getText().toString());
				}
			}
		});
		
		((BaseActivity)getActivity()).getApp().trackScreen("PinToBeConfirmedStep2Fragment");
		
		return view;
	}
}
