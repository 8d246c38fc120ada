/*
 * Edits one attribute passed in through the arguments. onCreateView reads an AttributeInfo and an
 * action string, then builds either a labelled text field (type TEXT) or a spinner of choices
 * (type LOV). The host then calls validate, which checks text input against the attribute's regex
 * and shows its error message on a mismatch. It also calls collectAttribute, which writes the
 * current input back into the same AttributeInfo and returns it. Both methods read views stored by
 * onCreateView, so they need it to have run first.
 */
package com.sybevel.postemobilestore.gui.activities.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.LovInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.LovValue;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttributeFragment extends Fragment {
    private EditText editText;
    private Spinner spinner;
    private AttributeInfo attribute;
    private String action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view stays null for any type other than TEXT or LOV, so such an attribute gets no
        // view.
        View view = null;
        attribute = (AttributeInfo) getArguments().getSerializable("KEY_ATTRIBUTE");
        action = getArguments().getString("KEY_ACTION");
        if (attribute.getType().equals("TEXT")) {
            view = inflater.inflate(R.layout.attribute_text, container, false);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(attribute.getLabel());
            editText = (EditText) view.findViewById(R.id.editText);
            editText.setText(attribute.getValue());
            // This picks the keyboard. The regex is stripped of braces, brackets, parentheses, '-'
            // and ','; if only digits remain, the field gets a phone keypad. For example,
            // [0-9]{10} becomes 0910 and matches, while ^\d+$ keeps its symbols and does not.
            Pattern pattern = Pattern.compile("\\d+");
            String s = attribute.getValidateRegex();
            s = s.replace("{", "").replace("}", "");
            s = s.replace("[", "").replace("]", "");
            s = s.replace("(", "").replace(")", "");
            s = s.replace("-", "").replace(",", "");
            Matcher matcher = pattern.matcher(s);
            if (matcher.matches()) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // In Add mode the checkbox is hidden and the field is editable; in any other mode the
            // checkbox switches editing on and off.
            if (action.equals("Add")) {
                view.findViewById(R.id.checkBox).setVisibility(View.GONE);
                editText.setEnabled(true);
            } else {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Every toggle, on or off, resets the text to the attribute's stored
                        // value, which discards any edit.
                        editText.setEnabled(isChecked);
                        editText.setText(attribute.getValue());
                    }
                });
            }
        } else if (attribute.getType().equals("LOV")) {
            view = inflater.inflate(R.layout.attribute_lov, container, false);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(attribute.getLabel());
            List<String> items = new ArrayList<String>();
            // Values from all LovInfo entries are pooled in a set so that each appears once, then
            // sorted. For example, B, A, B spread across two entries show as A, B.
            HashSet<String> answers = new HashSet<String>();
            for (LovInfo lovInfo : attribute.getLovInfo()) {
                for (LovValue value : lovInfo.getValues()) {
                    answers.add(value.getValue());
                }
            }
            items.addAll(answers);
            Collections.sort(items);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, items);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner = (Spinner) view.findViewById(R.id.spinner);
            spinner.setAdapter(arrayAdapter);
            spinner.setPrompt(attribute.getLabel());
        }
        return view;
    }

    public boolean validate() {
        // LOV selections are always accepted; every other type is checked as text against the
        // regex.
        if (attribute.getType().equals("LOV")) {
            return true;
        } else {
            Pattern pattern = Pattern.compile(attribute.getValidateRegex());
            String value = editText.getText().toString();
            // matches() requires the whole text to fit the pattern. On a mismatch, the attribute's
            // own error message appears in a dialog through the child fragment manager, and false
            // is returned.
            Matcher matcher = pattern.matcher(value);
            if (matcher.matches()) {
                return true;
            } else {
                new MessageDialog().show(getChildFragmentManager(), getString(R.string.resultTitle), attribute.getRegexErrorMessage(), false);
                return false;
            }
        }
    }

    public AttributeInfo collectAttribute() {
        if (attribute.getType().equals("LOV")) {
            // The same AttributeInfo from the arguments is updated and returned, now holding
            // either the spinner's current item or the field's text.
            attribute.setValue(spinner.getSelectedItem().toString());
        } else {
            attribute.setValue(editText.getText().toString());
        }
        return attribute;
    }
}
