/*
 * Collects and validates one traveller's data in a collapsible form within the buy-ticket wizard,
 * and turns it into a Traveler. newInstance puts the passenger number, rph and Passenger into the
 * arguments. onCreateView binds the views and registers validators in the inherited utils list.
 * The birth date is asked for only when the wizard request has flexible dates. Email and phone are
 * asked for only for passenger number 1. onViewCreated fills the two spinners. isValid,
 * getPassengerData and updateDisplay read the view fields, so they must run after the view is
 * created.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.meridiana.MdBuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.utilities.EqualsValidator;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.util.ArrayList;

public class PassengerInfoFragment extends CollapsibleFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, DateLimitPickerFragment.DateChosenListener {

    /**
     * Only written, when the title spinner changes, to record whether the placeholder is selected.
     */
    private boolean titleUnset;

    TextView adultNumberLabel;
    Spinner titleSpinner;
    EditText firstName;
    EditText lastName;
    Spinner frequentFlyerSpinner;
    EditText frequentFlyerCode;
    EditText email;
    EditText emailConfirm;
    EditText phonePrefix;
    EditText phone;
    EditText birthDate;
    LinearLayout emailLayout;
    LinearLayout emailConfirmLayout;
    LinearLayout phoneLayout;
    /**
     * Set from the wizard request's flexible-dates flag. It decides whether the birth date is
     * validated and whether it is sent on.
     */
    private boolean birthDateVisible;
    private ImageView collapseIcon;
    private LinearLayout collapseLayout;

    /**
     * passenger.number is the label number and selects the contact fields when it equals 1.
     * passenger.rph is sent on as a string in the Traveler.
     */
    public static PassengerInfoFragment newInstance(int position, int rph, Passenger passenger) {
        Bundle extras = new Bundle();
        extras.putInt("passenger.number", position);
        extras.putInt("passenger.rph", rph);
        extras.putSerializable("passenger", passenger);
        PassengerInfoFragment fragment = new PassengerInfoFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.adult_pass_info_layout, container, false);
        birthDateVisible = ((MdBuyTicketWizardActivity) getActivity()).getRequest().isFlexibleDates();
        LinearLayout birthDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_birth_date);
        birthDate = (EditText) rootView.findViewById(R.id.et_birth_date);
        adultNumberLabel = (TextView) rootView.findViewById(R.id.tv_adult_number);
        collapseLayout = (LinearLayout) rootView.findViewById(R.id.ll_collapse);
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.ll_header);

        collapseIcon = (ImageView) rootView.findViewById(R.id.iv_collapse);
        firstName = (EditText) rootView.findViewById(R.id.et_name);
        lastName = (EditText) rootView.findViewById(R.id.et_surname);
        frequentFlyerSpinner = (Spinner) rootView.findViewById(R.id.sp_frequent_flyer);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.ll_email);
        email = (EditText) rootView.findViewById(R.id.et_email);
        emailConfirmLayout = (LinearLayout) rootView.findViewById(R.id.ll_email_confirm);
        emailConfirm = (EditText) rootView.findViewById(R.id.et_email_confirm);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_phone);
        phone = (EditText) rootView.findViewById(R.id.et_phone);
        phonePrefix = (EditText) rootView.findViewById(R.id.et_prefix);
        titleSpinner = (Spinner) rootView.findViewById(R.id.sp_title);
        frequentFlyerSpinner = (Spinner) rootView.findViewById(R.id.sp_frequent_flyer);
        frequentFlyerCode = (EditText) rootView.findViewById(R.id.et_frequent_flyer_code);

        titleSpinner.setOnItemSelectedListener(this);

        birthDate.setOnClickListener(this);
        utils.add(new FieldValidator(getActivity(), firstName, true, R.array.errorPeopleMeridiana));
        utils.add(new FieldValidator(getActivity(), lastName, true, R.array.errorPeopleMeridiana));
        // With flexible dates off, the birth date layout is hidden and has no validator, and
        // getPassengerData passes null for it.
        if (birthDateVisible)
            utils.add(new FieldValidator(getActivity(), birthDate, true, 0));
        else
            birthDateLayout.setVisibility(View.GONE);

        // Only the first passenger gives email and phone. The EqualsValidator checks that the
        // confirmation matches the email. These values become the session email and phone in
        // getPassengerData.
        if (getArguments().getInt("passenger.number") == 1) {
            utils.add(new FieldValidator(getActivity(), email, true, R.array.errorEmail));
            utils.add(new EqualsValidator(getActivity(), email, emailConfirm));
            utils.add(new FieldValidator(getActivity(), phone, true, 0));
            utils.add(new FieldValidator(getActivity(), phonePrefix, true, 0));
        } else {
            emailLayout.setVisibility(View.GONE);
            emailConfirmLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        }

        collapseIcon.setImageResource(R.drawable.arrow_bottom_bordered_def);
        // The whole header toggles the collapsible section through the inherited toggleSection.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(collapseLayout, collapseIcon);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adultNumberLabel.setText(getString(R.string.adult_number, getArguments().getInt("passenger.number")));
        ArrayList<String> titleElements = new ArrayList<>();
        ArrayList<String> frequentFlyerElements = new ArrayList<>();

        // Index 0 is a placeholder that isValid rejects. getPassengerData passes true to Traveler
        // only for position 1. Positions 2 and 3 give false, so the order of the titles matters.
        titleElements.add(getString(R.string.select));
        titleElements.add("Sig.");
        titleElements.add("Sig.ra");
        titleElements.add("Sig.na");

        // Keep this order: the selected position is passed to Traveler as an integer. Index 0
        // means no programme, and choosing it hides and clears the code.
        frequentFlyerElements.add("Nessuno");
        frequentFlyerElements.add("Meridiana Club");
        frequentFlyerElements.add("Executive Club");
        frequentFlyerElements.add("Iberia Plus");

        ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(getActivity(), R.layout.detail_pass_spinner_item, titleElements);
        ArrayAdapter<String> frequentFlyerAdapter = new ArrayAdapter<>(getActivity(), R.layout.detail_pass_spinner_item, frequentFlyerElements);

        titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequentFlyerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        titleSpinner.setAdapter(titleAdapter);
        frequentFlyerSpinner.setAdapter(frequentFlyerAdapter);
        // This listener is set only after the adapter, while the title listener was set in
        // onCreateView.
        frequentFlyerSpinner.setOnItemSelectedListener(this);
    }

    @Override
    protected boolean isValid() {
        // Title and frequent-flyer checks show their own dialog and return false before the field
        // validators run.
        if (titleSpinner.getSelectedItemPosition() == 0) {
            new MessageDialog().show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.mandatory_title), false);
            return false;
        }
        // A frequent-flyer code is required once any programme other than index 0 is selected.
        if (frequentFlyerSpinner.getSelectedItemPosition() != 0 && frequentFlyerCode.getText()
                .toString().equalsIgnoreCase("")) {
            new MessageDialog().show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.mandatory_ffcode), false);
            return false;
        }
        return utils.validate();
    }

    @Override
    protected Traveler getPassengerData() {
        // An empty code is sent as null. Choosing index 0 clears the field, so no programme always
        // gives a null code.
        String ffCode = frequentFlyerCode.getText().toString();
        Traveler finalPass = new Traveler(titleSpinner.getSelectedItemPosition() == 1, firstName.getText().toString(),
                lastName.getText().toString(), birthDateVisible ? birthDate.getText().toString() :
                null, Integer.toString(getArguments().getInt("passenger.rph")),
                frequentFlyerSpinner.getSelectedItemPosition(), ffCode.isEmpty() ? null : ffCode,
                (Passenger) getArguments().getSerializable("passenger"));

        if (getArguments().getInt("passenger.number") == 1) {
            finalPass.setSessionEmail(email.getText().toString());
            // The prefix and number are joined with no separator, so "39" and "123456" give
            // "39123456".
            finalPass.setSessionPhone(phonePrefix.getText().toString() + phone.getText().toString());
        }
        return finalPass;
    }

    @Override
    protected void updateDisplay() {
        // Locks every input, including those hidden for this passenger, so the submitted data can
        // no longer be edited.
        titleSpinner.setEnabled(false);
        frequentFlyerSpinner.setEnabled(false);
        firstName.setEnabled(false);
        phonePrefix.setEnabled(false);
        lastName.setEnabled(false);
        email.setEnabled(false);
        emailConfirm.setEnabled(false);
        phone.setEnabled(false);
        frequentFlyerCode.setEnabled(false);
        birthDate.setEnabled(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the spinner's view id decides which branch runs.
        switch (parent.getId()) {
            case R.id.sp_title:
                titleUnset = position == 0;
                break;
            case R.id.sp_frequent_flyer:
                if (position == 0) {
                    frequentFlyerCode.setText("");
                    frequentFlyerCode.setVisibility(View.GONE);
                } else
                    frequentFlyerCode.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDateChosen(int id, int day, int month, int year) {
        // The chosen date is written into the birth date field as dd/MM/yyyy. The id is not
        // checked, since the birth date is the only field that opens the picker.
        birthDate.setText(DateUtils2.formatDateTime("dd/MM/yyyy", day, month, year, 0,0, 0));
    }

    /**
     * The picker is shown on the child fragment manager, with this fragment as the listener for
     * the chosen date.
     */
    private void showDatePicker(int targetId) {
        FragmentManager fm = getChildFragmentManager();
        DateLimitPickerFragment picker = DateLimitPickerFragment.newInstance(this, targetId);
        picker.show(fm, DateLimitPickerFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Only the birth date field registers this listener, so any click here opens the date
        // picker for it.
        showDatePicker(v.getId());
    }
}
