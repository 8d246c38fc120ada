/*
 * Builds the input control for one news item, chosen by the id passed in the "KEY_NEWSID"
 * argument. If the id is in newsSpinnerId, it shows a labelled spinner of fixed values. If it is
 * in newsEdittextId, it shows a labelled text field. Otherwise it shows no view at all.
 * NewsDetailActivity later calls isInputValid and getValue, which depend on the id lists set up in
 * onCreateView, so the view must already have been created.
 */
package com.sybevel.postemobilestore.gui.activities.mobile.news.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class NewsAttributeFragment extends Fragment {
    private String newsId;
    private EditText editText;
    private Spinner spinner;
    private List<String> spinnerIds;
    private List<String> editTextIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsId = getArguments().getString("KEY_NEWSID");

        // These two id lists match other resource arrays by index: labels, spinner value arrays
        // and regexes are all looked up at the id's position.
        spinnerIds = Arrays.asList(getResources().getStringArray(R.array.newsSpinnerId));
        editTextIds = Arrays.asList(getResources().getStringArray(R.array.newsEdittextId));

        View view = null;
        // The spinner list is checked first, so an id in both lists gets a spinner.
        if (spinnerIds.contains(newsId)) {
            view = inflater.inflate(R.layout.attribute_lov, container, false);
            final int pos = spinnerIds.indexOf(newsId);

            final TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(getResources().getStringArray(R.array.newsSpinnerLabel)[pos]);

            // Each entry of newsSpinnerValue refers to the array of choices for that id. For
            // example, an id at index 2 uses newsSpinnerLabel[2] and the array at
            // newsSpinnerValue[2].
            final TypedArray spinnerValueId = getResources().obtainTypedArray(R.array.newsSpinnerValue);
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                    getResources().getStringArray(spinnerValueId.getResourceId(pos, 0)));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner = (Spinner) view.findViewById(R.id.spinner);
            spinner.setAdapter(adapter);
            spinner.setPromptId(R.string.sign);

            spinnerValueId.recycle();
        } else if (editTextIds.contains(newsId)) {
            view = inflater.inflate(R.layout.attribute_text, container, false);
            // The checkbox in the shared text layout is hidden here.
            final View checkBox = view.findViewById(R.id.checkBox);
            checkBox.setVisibility(View.GONE);

            final TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(getResources().getStringArray(R.array.newsEdittextLabel)[editTextIds.indexOf(newsId)]);

            editText = (EditText) view.findViewById(R.id.editText);
            editText.setEnabled(true);
        }

        return view;
    }

    public boolean isInputValid() {
        // Items without a text field always pass.
        if (!editTextIds.contains(newsId)) return true;

        // matches() requires the whole text to fit the regex at the id's position in
        // newsEdittextRegex, not just a part of it.
        return Pattern.compile(getResources().getStringArray(R.array.newsEdittextRegex)[editTextIds.indexOf(newsId)]).matcher(editText.getText().toString()).matches();
    }

    /**
     * Returns the typed text, the selected spinner choice, or null when the item has no input.
     */
    public String getValue() {
        if (editTextIds.contains(newsId)) {
            return editText.getText().toString();
        } else if (spinnerIds.contains(newsId)) {
            return spinner.getSelectedItem().toString();
        }
        return null;
    }

}
