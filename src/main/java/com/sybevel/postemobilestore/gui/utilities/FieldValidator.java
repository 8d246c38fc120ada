/*
 * Validator for one text field with an optional required check and an optional regex taken from a
 * string-array resource. By default it also runs on focus loss, and it checks the required rule
 * first, then the pattern.
 */
package com.sybevel.postemobilestore.gui.utilities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.toolkit.validation.ErrorClearingWatcher;

import java.util.regex.Pattern;

public class FieldValidator implements View.OnFocusChangeListener, Validator {
	private boolean required;
	/**
	 * Element 0 is the regex and element 1 the error shown on mismatch; the field is null when the
	 * resource id passed is 0.
	 */
	private String[] pattern;
	
	private EditText editText;
	private ErrorClearingWatcher helper;

	private String errorRequired;
	
	public FieldValidator(Context context, EditText editText, boolean isRequired, int pattern) {
		this(context, editText, isRequired, pattern, true);
	}
	
	public FieldValidator(Context context, EditText editText, boolean isRequired, int pattern, boolean autoListener) {
		super();
		
		this.editText = editText;
		this.required = isRequired;

		if (autoListener)
			editText.setOnFocusChangeListener(this);

		this.helper = new ErrorClearingWatcher(editText);
		
		if (pattern != 0) {
			this.pattern = context.getResources().getStringArray(pattern);
		} else {
			this.pattern = null;
		}
		
		errorRequired = context.getString(R.string.errorRequired);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			validate();
		}
	}

	@Override
	public boolean validate() {
		String value = editText.getText().toString().trim();
		if (required && value.isEmpty()) {
			editText.setError(Html.fromHtml("<font color='#c3c3c3'>" + errorRequired + "</font>"));
			return false;
		} else if (pattern != null && !Pattern.matches(pattern[0], value)) {
			editText.setError(Html.fromHtml("<font color='#c3c3c3'>" + pattern[1] + "</font>"));
			return false;
		}
		
		return true;
	}
	
	public void clearError() {
		editText.setError(null);
	}
}
