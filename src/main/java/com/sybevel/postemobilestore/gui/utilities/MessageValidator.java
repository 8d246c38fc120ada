/*
 * Validator that checks a field with FiscalCodeValidator on focus loss or on demand, showing
 * whatever message that check returns.
 */
package com.sybevel.postemobilestore.gui.utilities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.sybevel.postemobilestore.toolkit.util.FiscalCodeValidator;
import com.sybevel.postemobilestore.toolkit.validation.ErrorClearingWatcher;

public class MessageValidator implements View.OnFocusChangeListener, Validator {
	private Context context;
	private EditText editText;

	public MessageValidator(Context context, EditText editText) {
		super();

		this.context = context;
		this.editText = editText;
		// The listener is always installed here, replacing any focus listener set on the field
		// before.
		this.editText.setOnFocusChangeListener(this);

		new ErrorClearingWatcher(editText);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			validate();
		}
	}

	@Override
	public boolean validate() {
		String value = editText.getText().toString();
		String errorMessage = FiscalCodeValidator.validateFiscalCode(context, value);
		// Success is signalled by the platform's OK string; any other returned string becomes the
		// error text, and the value is not trimmed first.
		if (context.getString(android.R.string.ok).equals(errorMessage))
			return true;

		editText.setError(Html.fromHtml("<font color='#c3c3c3'>" + errorMessage + "</font>"));
		return false;
	}
}
