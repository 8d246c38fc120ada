/*
 * Shows the personal-data step of payment-method association and collects the user's consents
 * before the flow moves on. On creation it reads the terms data and association state that the
 * host AssociationActivity already holds and fills the personal fields. It also wires a radio
 * group whose "yes" choice replaces those fields with one checkbox row per condition. Each
 * checkbox is handed to its Consent, so updateSubmitState and the later association request read
 * the ticked state straight from the views. The continue button copies the typed email into the
 * association state before asking the activity for the next step.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.service.consents.Consent;
import com.sybevel.postemobilestore.service.consents.ConsentLink;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;

public class AnagraphicFragment extends Fragment {

	private LinearLayout personalDataLayout;

	private LinearLayout termsLayout;

	private EditText emailField;

	private TextView nameView;
	private TextView surnameView;
	private TextView birthdateView;
	private TextView fiscalCodeView;

	private TextView privacyView;

	private TextView noteView;

	private Button continueButton;

	private ConsentLink association;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.association_anagraphic, container, false);

		termsLayout = (LinearLayout)rootView.findViewById(R.id.termCondition);
		personalDataLayout = (LinearLayout)rootView.findViewById(R.id.personalData);
		nameView = (TextView)rootView.findViewById(R.id.name);
		surnameView = (TextView)rootView.findViewById(R.id.surname);
		birthdateView = (TextView)rootView.findViewById(R.id.birthdate);
		fiscalCodeView = (TextView)rootView.findViewById(R.id.fiscalCode);
		emailField = (EditText)rootView.findViewById(R.id.email);
		privacyView = (TextView)rootView.findViewById(R.id.privacy);
		noteView = (TextView)rootView.findViewById(R.id.note);

		// the tag holds whether the text is currently shown on a single line
		noteView.setTag(false);
		noteView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				TextView tv = (TextView)v;
				tv.setSingleLine(!((Boolean)v.getTag()).booleanValue());
				v.setTag(!((Boolean) v.getTag()).booleanValue());
			}
		});

		// The first terms document is taken as the linked privacy text, so the code expects that
		// entry to exist and to be a ConsentLink, or the cast fails here.
		association = ((ConsentLink)((AssociationActivity)getActivity()).getAuthorizationsData().getTermsAndConditions().getDocuments().get(0));
		privacyView.setText(association.getLabel());
		privacyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The document link is appended to the Google Docs viewer address, so an outside
				// app opens it through that viewer with its interface language set to Italian.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/gview?embedded=true&hl=it&url="+association.getLink()));
				startActivity(i);
			}
		});

		continueButton = (Button)rootView.findViewById(R.id.anagraphic);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((AssociationActivity)getActivity()).getAssociationState().getAnagraphicInfo().setEmail(emailField.getText().toString());
				((AssociationActivity)getActivity()).nextStep(continueButton);
			}
		});

		final RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any selection enables continue; only "yes" then rebuilds the consent rows and
				// recomputes the state, which may disable the button again.
				continueButton.setEnabled(true);

				if (checkedId == R.id.yes) {
					personalDataLayout.setVisibility(View.GONE);
					noteView.setVisibility(View.VISIBLE);
					// Clearing first keeps a repeated "yes" selection from stacking a second copy
					// of every row.
					termsLayout.removeAllViews();

					for (Consent consent : ((AssociationActivity)getActivity()).getAuthorizationsData().getTermsAndConditions().getConditions()){

						View termCondition = View.inflate(getActivity(), R.layout.item_slave_pt_condition, null);

						CheckBox checkBox = (CheckBox)termCondition.findViewById(R.id.accept);
						// Storing the checkbox on the Consent is what lets updateSubmitState and
						// the association request read the user's choice later.
						consent.setCheckBox(checkBox);
						checkBox.setChecked(consent.isByDefault());
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								updateSubmitState();
							}
						});

						TextView textView = (TextView)termCondition.findViewById(R.id.summary);
						textView.setText(consent.getSummary());
						// Summaries start as true, unlike the note's false, so the first tap on a
						// summary calls setSingleLine(false) and the second calls
						// setSingleLine(true).
						textView.setTag(true);
						textView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								TextView tv = (TextView)v;
								tv.setSingleLine(!((Boolean)v.getTag()).booleanValue());
								v.setTag(!((Boolean) v.getTag()).booleanValue());
							}
						});

						termsLayout.addView(termCondition);
					}

					updateSubmitState();
				}
			}
		});

		PaymentResponse response = ((AssociationActivity)getActivity()).getAssociationState();

		// With no fiscal code on the account the fields are filled from the association state and
		// the user stays here; with one, the step is skipped by calling nextStep before the view
		// is even returned.
		if(((AssociationActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getFiscalCode().isEmpty()) {
			nameView.setText(response.getAnagraphicInfo().getFirstName());
			surnameView.setText(response.getAnagraphicInfo().getName());
			birthdateView.setText(response.getAnagraphicInfo().getBirthDate());
			fiscalCodeView.setText(response.getAnagraphicInfo().getPersonalID());

			// The birth date from the association state is cached only when none is stored yet, so
			// an existing value is not overwritten.
			if(((BaseActivity)getActivity()).getApp().getAuthStore().getBirthDate().isEmpty()){
				((BaseActivity)getActivity()).getApp().getAuthStore().setBirthDate(response.getAnagraphicInfo().getBirthDate());
			}
		} else {
			((AssociationActivity)getActivity()).nextStep(continueButton);
		}

		((BaseActivity)getActivity()).getApp().trackScreen("AnagraphicFragment");
		return rootView;
	}

	// the button is enabled only when every required consent is checked
	private void updateSubmitState() {

		boolean enabled = true;
		// Non-required consents are ignored, and an empty list leaves the button enabled; for
		// example two required consents with one ticked gives false. It relies on each required
		// consent already having its checkbox set by the "yes" branch.
		for (Consent consent : ((AssociationActivity)getActivity()).getAuthorizationsData().getTermsAndConditions().getConditions()){
			if (consent.isRequired()) {
				if(!enabled || !consent.getCheckBox().isChecked()){
					enabled = false;
				}
			}
		}

		continueButton.setEnabled(enabled);
	}
}
