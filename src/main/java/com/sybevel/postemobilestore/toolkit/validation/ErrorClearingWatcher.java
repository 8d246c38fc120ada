/*
 * Clears validation errors on a group of fields. One watcher is registered on every given field,
 * and a text change in any one of them clears the errors of all of them.
 */
package com.sybevel.postemobilestore.toolkit.validation;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher to clear error message on EditText
 */
public final class ErrorClearingWatcher implements TextWatcher {
    private EditText[] editFields;

    public ErrorClearingWatcher(EditText... editFields) {
        this.editFields = editFields;
        for (EditText editField : editFields)
            editField.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        for (EditText editField : editFields) {
            // A field whose direct parent is a TextInputLayout shows its error through that
            // layout, so the error is cleared there and not on the EditText.
            if (editField.getParent() != null && editField.getParent() instanceof TextInputLayout) {
                TextInputLayout layout = (TextInputLayout) editField.getParent();
                layout.setError(null);
            } else
                editField.setError(null);
        }
    }
}
