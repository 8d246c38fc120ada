/*
 * Runs a challenge-response step for the primary card in the association flow. onActivityCreated
 * shows the card and fetches a challenge code. PcrChallengeTask clears both input fields before
 * each fetch and, on success, stores the code and shows it in the instruction. The confirm button
 * validates both fields, joins them into one response and sends it with the stored challenge
 * through PcrConfirmTask. A successful verify advances the activity; a failed one fetches a fresh
 * challenge, so each attempt answers a new code.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.InputLengthLimiter;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.AssociationCard;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.RequestChallengeService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.VerifyChallengeService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request.RequestChallengeRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request.VerifyChallengeRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response.RequestChallengeResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response.VerifyChallengeResponse;

public class AssociationPcrFragment extends Fragment {

	/**
	 * Null until the first successful challenge fetch, and replaced by each later one.
	 */
	private String challengeCode;
	private ValidatorList validators;
	private TextView instructionText;
	private EditText firstCodeField;
	private EditText secondCodeField;
	private Button confirmButton;
	private View rootView;
	private AssociationActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.association_pcr, container,
				false);
		instructionText = (TextView) rootView.findViewById(R.id.pcrIntruction);
		// "--" fills the code slot until a challenge arrives.
		instructionText.setText(Html.fromHtml(String.format(getString(R.string.pcrIntruction), "--")));
		firstCodeField = (EditText) rootView.findViewById(R.id.responseCode1);
		secondCodeField = (EditText) rootView.findViewById(R.id.responseCode2);
		// Only the first field gets the 4-character limit here.
		new InputLengthLimiter(firstCodeField, 4);
		validators = new ValidatorList();
		// Both fields are required and share the error4digits message array.
		validators.add(new FieldValidator(getActivity(), firstCodeField, true, R.array.error4digits));
		validators.add(new FieldValidator(getActivity(), secondCodeField, true, R.array.error4digits));
		confirmButton = (Button) rootView.findViewById(R.id.pcr);
		confirmButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (validators.validate()) {
                            try {
                                // The two fields are joined in order, so "1234" and "5678" are
                                // sent as "12345678".
                                VerifyChallengeRequest request = new VerifyChallengeRequest(challengeCode, firstCodeField.getText().toString() + secondCodeField.getText().toString(),
                        				activity.getPendingValue(), activity.getPrimaryCatalog().getPostamatAlias(), activity.getApp().getAuthStore().getCachedSession().getSignedUserInfo()
                        				, activity.getTransactionId());
                                // activity is set in onActivityCreated, so this click relies on
                                // that having run; any exception while building or starting the
                                // request is printed and dropped.
                                PcrConfirmTask task = new PcrConfirmTask();
                                task.execute(request);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
					}
				});
		
		// Asking for a new challenge clears the fields at once and replaces the stored code once
		// the reply arrives.
		rootView.findViewById(R.id.newchallenge).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PcrChallengeTask task = new PcrChallengeTask();
						RequestChallengeRequest request = new RequestChallengeRequest(
								((AssociationActivity) getActivity()).getTransactionId());
						task.execute(request);
					}
				});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (AssociationActivity) getActivity();
		// onCreateView has run by now, so rootView is set; the card must be non-null, since its
		// description and masked number fill the title.
		AssociationCard card = activity.getPrimaryCatalog();
        ((TextView) rootView.findViewById(R.id.title)).setText(Html.fromHtml(String.format(getString(R.string.summaryCCAssociation), card.getDescription(), card.getMaskedNumber())));
        PcrChallengeTask task = new PcrChallengeTask();
		RequestChallengeRequest request = new RequestChallengeRequest(activity
				.getTransactionId());
		task.execute(request);
        activity.getApp().trackScreen("PcrFragment");
	}

	private class PcrConfirmTask extends VerifyChallengeService {
		PcrConfirmTask() {
			super(getActivity());
		}

		@Override
		public void handleResponse(VerifyChallengeResponse res) {
			super.handleResponse(res);
			// On failure the old challenge is not reused: a new one is fetched, which also empties
			// both fields.
			if (res.isSuccess()) {
                ((AssociationActivity) getActivity()).nextStep(confirmButton);
			} else {
                PcrChallengeTask task = new PcrChallengeTask();
                RequestChallengeRequest request = new RequestChallengeRequest(
                        ((AssociationActivity) getActivity()).getTransactionId());
                task.execute(request);
			}
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((VerifyChallengeResponse) result);
		}
	}

	private class PcrChallengeTask extends RequestChallengeService {
		PcrChallengeTask() {
			super(getActivity());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing happens before the request goes out, whether or not it succeeds, and focus
			// returns to the first field for the next answer.
			firstCodeField.setText(null);
			secondCodeField.setText(null);
			firstCodeField.requestFocus();
		}

		@Override
		public void handleResponse(RequestChallengeResponse res) {
			super.handleResponse(res);
			// A failed fetch keeps the previous challengeCode and instruction text.
			if (res.isSuccess()) {
				challengeCode = res.getChallengeCode();
				instructionText.setText(Html.fromHtml(String.format(getString(R.string.pcrIntruction),
						challengeCode)));
			}
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((RequestChallengeResponse) result);
		}
	}
}
