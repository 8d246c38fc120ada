/*
 * Validator that passes when two text fields hold exactly the same text, with the error message
 * read once from resources at construction.
 */
package com.sybevel.postemobilestore.gui.utilities;

import android.content.Context;
import android.text.Html;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;

public class EqualsValidator implements Validator {
	private EditText firstField;
	private EditText secondField;
	
	private String errorMessage;

	public EqualsValidator(Context context, EditText firstField, EditText secondField) {
		this.firstField = firstField;
		this.secondField = secondField;

		this.errorMessage = context.getString(R.string.errorNotEquals);
	}

	@Override
	public boolean validate() {
		// The comparison is exact and untrimmed, so two empty fields pass and "a" against "a "
		// fails; on a mismatch both fields get the same grey error.
		if (firstField.getText().toString().equals(secondField.getText().toString()))
			return true;
		
		firstField.setError(Html.fromHtml("<font color='#c3c3c3'>" + errorMessage + "</font>"));
		secondField.setError(Html.fromHtml("<font color='#c3c3c3'>" + errorMessage + "</font>"));
		
		return false;
	}
}
