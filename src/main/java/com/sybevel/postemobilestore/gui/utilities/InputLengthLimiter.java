package com.sybevel.postemobilestore.gui.utilities;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Caps a field at maxLength characters; once the field is full, focus moves on to the next field
 * (day -> month, first code -> second code).
 */
public class InputLengthLimiter implements TextWatcher {
	private final EditText field;
	private final int maxLength;

	public InputLengthLimiter(EditText field, int maxLength) {
		this.field = field;
		this.maxLength = maxLength;
		field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		field.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() >= maxLength && field.hasFocus()) {
			View next = field.focusSearch(View.FOCUS_FORWARD);
			if (next != null)
				next.requestFocus();
		}
	}
}
