/*
 * Collects one child passenger's name, surname, gender, birth date and optional frequent-flyer
 * programme and code inside a collapsible form section. newInstance stores the child's display
 * number, rph and service Passenger as arguments. onCreateView binds the views, registers the
 * listeners and field validators, and onViewCreated fills the programme spinner. Gender and birth
 * date are kept in fields set by the radio-group and date-picker callbacks, and getPassengerData
 * combines them with the field texts into a Traveler. updateDisplay disables every input so the
 * section becomes read-only.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class ChildPassengerFragment extends CollapsibleFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, DateLimitPickerFragment.DateChosenListener {
    TextView childNumberText;
    EditText nameEdit;
    EditText surnameEdit;
    EditText frequentFlyerCodeEdit;
    EditText birthDateEdit;
    Spinner frequentFlyerSpinner;
    RadioGroup genderGroup;
    private LinearLayout collapseLayout;
    private ImageView collapseIcon;

    /**
     * Stays false until a radio button is checked, so an unchecked group would read as female;
     * isValid rejects that case before the value matters.
     */
    private boolean male;
    /**
     * Null until a date is picked; it is the only form value this class saves itself across
     * recreation.
     */
    private String birthDate;

    /**
     * The argument keys written here must match the ones read in onViewCreated and
     * getPassengerData.
     */
    public static ChildPassengerFragment newInstance(int childNumber, int rph, Passenger tsmPassenger) {
        Bundle args = new Bundle();
        args.putInt("passenger.number", childNumber);
        args.putInt("passenger.rph", rph);
        args.putSerializable("passenger", tsmPassenger);
        ChildPassengerFragment fragment = new ChildPassengerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.child_pass_info_layout, container, false);
        childNumberText = (TextView) v.findViewById(R.id.tv_child_number);
        collapseLayout = (LinearLayout) v.findViewById(R.id.ll_collapse);
        LinearLayout headerLayout = (LinearLayout) v.findViewById(R.id.ll_header);
        collapseIcon = (ImageView) v.findViewById(R.id.iv_collapse);
        nameEdit = (EditText) v.findViewById(R.id.et_child_name);
        surnameEdit = (EditText) v.findViewById(R.id.et_child_surname);
        frequentFlyerCodeEdit = (EditText) v.findViewById(R.id.et_child_frequent_flyer_code);
        birthDateEdit = (EditText) v.findViewById(R.id.et_child_birth_date);
        frequentFlyerSpinner = (Spinner) v.findViewById(R.id.sp_child_frequent_flyer);
        genderGroup = (RadioGroup) v.findViewById(R.id.rd_child_gender);
        birthDateEdit.setOnClickListener(this);
        frequentFlyerSpinner.setOnItemSelectedListener(this);
        genderGroup.setOnCheckedChangeListener(this);
        // utils is inherited, and its validate() call in isValid runs all three validators; the
        // birth-date validator is given 0 where the others get an error array.
        utils.add(new FieldValidator(getActivity(), nameEdit, true, R.array.errorPeopleMeridiana));
        utils.add(new FieldValidator(getActivity(), surnameEdit, true, R.array.errorPeopleMeridiana));
        utils.add(new FieldValidator(getActivity(), birthDateEdit, true, 0));
        collapseIcon.setImageResource(R.drawable.arrow_bottom_bordered_def);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(collapseLayout, collapseIcon);
            }
        });
        // No gender is preselected, so isValid's check forces the user to make an explicit choice.
        genderGroup.clearCheck();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only birthDate is restored here because the visible birth-date text is produced from it
        // by onDateChosen and has no other source.
        if (savedInstanceState != null) {
            birthDate = savedInstanceState.getString("passenger.birthDate");
        }
        childNumberText.setText(getString(R.string.child_number, getArguments().getInt("passenger.number")));
        List<String> frequentFlyerPrograms = new ArrayList<>();
        // The selected position, not the label, is passed to Traveler, so keep this order and
        // append any new programme at the end.
        frequentFlyerPrograms.add("Nessuno");
        frequentFlyerPrograms.add("Meridiana Club");
        frequentFlyerPrograms.add("Executive Club");
        frequentFlyerPrograms.add("Iberia Plus");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.detail_pass_spinner_item, frequentFlyerPrograms);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequentFlyerSpinner.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("passenger.birthDate", birthDate);
    }

    @Override
    protected boolean isValid() {
        // Position 0 is "Nessuno"; any real programme needs a non-empty code, which is checked
        // before the gender and field validators.
        if (frequentFlyerSpinner.getSelectedItemPosition() != 0) {
            if (frequentFlyerCodeEdit.getText().toString().equalsIgnoreCase("")) {
                new MessageDialog().show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.mandatory_ffcode), false);
                return false;
            }
        }
        // Relies on the group's first two children being the two radio buttons; the field
        // validators run only after a gender is present, so just one warning path fires per call.
        if (((RadioButton) genderGroup.getChildAt(0)).isChecked() || ((RadioButton) genderGroup.getChildAt(1)).isChecked()) {

            return utils.validate();
        }
        new MessageDialog().show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.mandatory_gender), false);
        return false;

    }

    @Override
    protected Traveler getPassengerData() {
        String ffCodeText = frequentFlyerCodeEdit.getText().toString();
        return new Traveler(
                male,
                nameEdit.getText().toString(),
                surnameEdit.getText().toString(),
                birthDate,
                Integer.toString(getArguments().getInt("passenger.rph")),
                frequentFlyerSpinner.getSelectedItemPosition(),
                ffCodeText.isEmpty() ? null : ffCodeText,
                (Passenger) getArguments().getSerializable("passenger"));
    }

    @Override
    protected void updateDisplay() {
        nameEdit.setEnabled(false);
        surnameEdit.setEnabled(false);
        frequentFlyerCodeEdit.setEnabled(false);
        birthDateEdit.setEnabled(false);
        frequentFlyerSpinner.setEnabled(false);
        for (int i = 0; i < genderGroup.getChildCount(); i++) {
            genderGroup.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the text on "Nessuno" keeps a code typed for an earlier programme from reaching
        // the Traveler.
        if (position == 0) {
            frequentFlyerCodeEdit.setText("");
            frequentFlyerCodeEdit.setVisibility(View.GONE);
        } else {
            frequentFlyerCodeEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // There is no default branch, so an unknown id leaves male unchanged.
        switch (checkedId) {
            case R.id.rb_female:
                male = false;
                break;
            case R.id.rb_male:
                male = true;
        }
    }

    @Override
    public void onDateChosen(int requestCode, int dayOfMonth, int monthOfYear, int year) {
        // The stored birth date uses the timestamp pattern that goes into Traveler, while the
        // field shows dd/MM/yyyy. Both are built from the same picker values, so the two never
        // drift apart.
        birthDate = DateUtils2.formatDateTime("yyyy-MM-dd'T'hh:mm:ss", dayOfMonth, monthOfYear, year, 0, 0, 0);
        birthDateEdit.setText(DateUtils2.formatDateTime("dd/MM/yyyy", dayOfMonth, monthOfYear, year, 0, 0, 0));
    }

    /**
     * The clicked view's id is handed to the picker as its request code and comes back as
     * requestCode in onDateChosen, where it is not read.
     */
    private void showDatePicker(int dateEditId) {
        DateLimitPickerFragment fragment = DateLimitPickerFragment.newInstance(this, dateEditId);
        fragment.show(getChildFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View view) {
        // Only birthDateEdit registers this listener, so every click here opens the birth-date
        // picker.
        showDatePicker(view.getId());
    }

}
