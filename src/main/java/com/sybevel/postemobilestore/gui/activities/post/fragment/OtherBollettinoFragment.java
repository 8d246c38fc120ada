package com.sybevel.postemobilestore.gui.activities.post.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.CardSource;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.request.PaymentHolder;
import com.sybevel.postemobilestore.dialog.VoiceSession.PaymentController;
import com.sybevel.postemobilestore.dialog.VoiceSession.VoiceActionHandler;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements a Fragment containing form fields for payment of a generic bollettino.
 * The user is asked for informations about name, address and place. The fields are validated
 * before a request is built.
 * 
 */
public class OtherBollettinoFragment extends Fragment implements VoiceActionHandler, CardSource
{
    private EditText surnameField;
    private EditText nameField;
    private EditText addressField;
    private EditText cityField;
    private EditText capField;
    private AutoCompleteTextView provinceField;

    private String[] provinceNames;

    private ValidatorList validator;

    // field keys
    private final String nameKey = "3";
    private final String addressKey = "4";
    private final String cityKey = "5";
    private final String capKey = "6";
    private final String provinceKey = "7";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_otherbollettino, container, false);

        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(R.string.otherBollettinoTitle);

        // get Views
        surnameField = (EditText) v.findViewById(R.id.surname); // A2
        nameField = (EditText) v.findViewById(R.id.name); // A3
        addressField = (EditText) v.findViewById(R.id.address); // A4
        cityField = (EditText) v.findViewById(R.id.city); // A5
        capField = (EditText) v.findViewById(R.id.cap); // A6
        provinceField = (AutoCompleteTextView) v.findViewById(R.id.provincia); // A7

        // Get string arrays of provinces
        provinceNames = getResources().getStringArray(R.array.provinceName);

        // Validator initialization and setup. Fields used:
        // - surnameField
        // - nameField
        // - addressField
        // - cityField
        // - capField
        validator = new ValidatorList();
        // Province is not validated, so any province text passes isValid and reaches
        // getProvinceCode unchanged.
        validator.add(new FieldValidator(getActivity(), surnameField, true, R.array.errorSurname));
        validator.add(new FieldValidator(getActivity(), nameField, true, R.array.errorName));
        validator.add(new FieldValidator(getActivity(), addressField, true, R.array.errorAddress));
        validator.add(new FieldValidator(getActivity(), cityField, true, R.array.errorCity));
        validator.add(new FieldValidator(getActivity(), capField, true, R.array.error5digits));
        provinceField.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                provinceNames));

        return v;
    }

    @Override
    public boolean isValid()
    {
        return validator.validate();
    }

    @Override
    public PaymentHolder buildRequest()
    {
        // Arguments go in the order name, surname, address, cap, city, province code, the same
        // order used by LegacyBollettinoFragment.
        PaymentHolder bollettino = new PaymentHolder(nameField.getText().toString(), surnameField
                .getText().toString(), addressField.getText().toString(), capField.getText()
                .toString(), cityField.getText().toString(), getProvinceCode());

        return bollettino;
    }

    /**
     * This method converts a province input to the respective province code. If the panel contains
     * a valid province name in the internal string array of province names, the corresponding
     * province code is returned. If the name is not present, the whole input is returned.
     * 
     * @return the province code or the raw input
     */
    private String getProvinceCode()
    {
        // Find the index of the selected province in the list
        String province = provinceField.getText().toString();
        // Exact, case-sensitive match. provinceNames and provinceTag must have the same length and
        // order, because the index is reused in the tag array.
        int index = Arrays.asList(provinceNames).indexOf(province);

        // If index is -1, then the province is not registered and the raw input is returned.
        if (index == -1)
            return province;

        // Get array of province codes and return value at found index
        String[] provinceTags = getResources().getStringArray(R.array.provinceTag);
        return provinceTags[index];
    }

    @Override
    public void onVoiceAction(String fieldCode, String value)
    {
        // Each recognised field is filled and then the voice session moves on. An unknown
        // fieldCode neither fills a field nor advances the session. The cast below throws
        // ClassCastException if the object is not a PaymentController.
        switch (fieldCode)
        {
            case "surname":
                // Apart from "cap", voice values are stored as spoken, without filtering.
                surnameField.setText(value.toString());
                ((PaymentController) getActivity()).getVoiceSession().askNext();
                break;

            case "name":
                nameField.setText(value.toString());
                ((PaymentController) getActivity()).getVoiceSession().askNext();
                break;

            case "address":
                addressField.setText(value.toString());
                ((PaymentController) getActivity()).getVoiceSession().askNext();
                break;

            case "city":
                cityField.setText(value.toString());
                ((PaymentController) getActivity()).getVoiceSession().askNext();
                break;

            case "cap":
                // A6 : leave only digits
                Pattern p = Pattern.compile("\\d+"); // digits pattern
                Matcher m = p.matcher(value); // new matcher

                StringBuilder cap = new StringBuilder();
                while (m.find())
                    cap.append(m.group());
                capField.setText(cap.toString());
                ((PaymentController) getActivity()).getVoiceSession().askNext();
                break;

            case "province":
                provinceField.setText(value.toString());
                ((PaymentController) getActivity()).getVoiceSession().askNext();
                break;
        }
    }

    /**
     * Intentionally empty; this form has no intent-driven input.
     */
    @Override
    public void startRecognition(Intent intent, int requestCode)
    {
    }

    /**
     * LinkedHashMap keeps insertion order, so callers iterate fields in form order from key "2"
     * (surname) to "7" (province).
     */
    public LinkedHashMap<String, Object> getFieldsByKey()
    {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("2", surnameField);
        map.put(nameKey, nameField);
        map.put(addressKey, addressField);
        map.put(cityKey, cityField);
        map.put(capKey, capField);
        map.put(provinceKey, provinceField);
        return map;
    }

}
