/*
 * Collapsible form for one infant passenger that collects name, surname, birth date and gender and
 * turns them into a Traveler. newInstance stores the display number, rph and Passenger in the
 * arguments. The number fills the header, while rph and Passenger go into the Traveler. The gender
 * radio listener writes male and the date picker callback writes isoBirthDate, and
 * getPassengerData reads both. Validators are added to the inherited utils list, and isValid
 * checks gender before running them.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.util.Calendar;

public class InfantPassengerFragment extends CollapsibleFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		DateLimitPickerFragment.DateChosenListener {
	
	TextView infantNumberView;
	EditText nameInput;
	EditText surnameInput;
	EditText birthDateInput;
	RadioGroup genderGroup;
	
	private LinearLayout collapseLayout;
	private ImageView collapseIcon;
	
	private boolean male;
	private String isoBirthDate;
	
	/**
	 * Values sit in the arguments Bundle so they survive fragment re-creation; the Passenger must
	 * be Serializable.
	 */
	public static InfantPassengerFragment newInstance(int number, int rph, Passenger data) {
		Bundle args = new Bundle();
		args.putInt("passenger.number", number);
		args.putInt("passenger.rph", rph);
		args.putSerializable("passenger", data);
		
		InfantPassengerFragment fragment = new InfantPassengerFragment();
		
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.infant_pass_info_layout, container, false);
		
		infantNumberView = view.findViewById(R.id.tv_infant_number);
		LinearLayout header = view.findViewById(R.id.ll_header);
		collapseLayout = view.findViewById(R.id.ll_collapse);
		collapseIcon = view.findViewById(R.id.iv_collapse);
		nameInput = view.findViewById(R.id.et_infant_name);
		surnameInput = view.findViewById(R.id.et_infant_surname);
		birthDateInput = view.findViewById(R.id.et_infant_birth_date);
		genderGroup = view.findViewById(R.id.rd_child_gender);
		
		genderGroup.setOnCheckedChangeListener(this);
		birthDateInput.setOnClickListener(this);

		// Name and surname are required and checked with the people error array; the birth date is
		// required and passes 0 in that slot.
		utils.add(new FieldValidator(getActivity(), nameInput, true, R.array.errorPeopleMeridiana));
		utils.add(new FieldValidator(getActivity(), surnameInput, true, R.array.errorPeopleMeridiana));
		utils.add(new FieldValidator(getActivity(), birthDateInput, true, 0));
		
		collapseIcon.setImageResource(R.drawable.arrow_bottom_bordered_def);
		// Tapping the header expands or collapses the field section through the inherited
		// toggleSection.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSection(collapseLayout, collapseIcon);
			}
		});
		
		// Leaves both gender buttons unchecked so the user must choose; the listener then gets -1,
		// which matches no case.
		genderGroup.clearCheck();
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		infantNumberView.setText(getString(R.string.infant_number, getArguments().getInt("passenger.number")));
	}
	
	@Override
	protected boolean isValid() {
		// Assumes the first two children of the group are the gender RadioButtons. Gender is
		// checked first, so a missing gender shows its own dialog and the field validators do not
		// run.
		if (!((RadioButton) genderGroup.getChildAt(0)).isChecked() && !((RadioButton) genderGroup.getChildAt(1)).isChecked()) {
			MessageDialog dialog = new MessageDialog();
			dialog.show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.mandatory_gender), false);
			
			return false;
		}
		
		// Runs the three validators added in onCreateView.
		return utils.validate();
	}
	
	@Override
	protected Traveler getPassengerData() {
		// rph is sent as text, for example 3 becomes "3". isoBirthDate is null until a date is
		// picked, but the required validator on the date field blocks that case.
		return new Traveler(male, nameInput.getText().toString(), surnameInput.getText().toString(), isoBirthDate,
				Integer.toString(getArguments().getInt("passenger.rph")), 0, null, (Passenger) getArguments().getSerializable("passenger"));
	}
	
	@Override
	protected void updateDisplay() {
		// Makes the form read-only once submitted, including every gender button.
		nameInput.setEnabled(false);
		surnameInput.setEnabled(false);
		birthDateInput.setEnabled(false);
		
		for (int i = 0; i < genderGroup.getChildCount(); i++)
			genderGroup.getChildAt(i).setEnabled(false);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup g, int childId) {
		// Any other id, such as the -1 from clearCheck, leaves male unchanged.
		switch (childId) {
		case R.id.rb_female:
			male = false;
			
			break;
		
		case R.id.rb_male:
			male = true;
			
			break;
		}
	}
	
	@Override
	public void onDateChosen(int source, int day, int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, 0, 0, 0);
		// The ISO form is kept for the Traveler and the dd/MM/yyyy form is shown in the field;
		// both get the picker's values unchanged.
		isoBirthDate = DateUtils2.formatDateTime("yyyy-MM-dd'T'hh:mm:ss", day, month, year, 0, 0, 0);
		birthDateInput.setText(DateUtils2.formatDateTime("dd/MM/yyyy", day, month, year, 0, 0, 0));
	}
	
	private void showDatePickerDialog(int resStringId) {
		// The clicked view's id is passed as the picker source; onDateChosen ignores it.
		DateLimitPickerFragment newFragment = DateLimitPickerFragment.newInstance(this, resStringId);
		newFragment.show(getChildFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
	}
	
	@Override
	public void onClick(View view) {
		// Only the birth date field registers this listener, so every click here opens the date
		// picker.
		showDatePickerDialog(view.getId());
	}
	
}
