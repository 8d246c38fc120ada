/*
 * Signs the user in and loads what the association flow needs before leaving the login step. A
 * user whose account already has a fiscal code and a cached signed session skips the form;
 * otherwise the button validates the fields and runs BpolLoginTask. A successful login, or the
 * skip, records the fiscal code as the activity's pending value and starts TermsLoadTask. Its
 * consent groups are stored on the activity and then feed ComplianceCheckTask. That check stores
 * the returned association state and calls nextStep; AnagraphicFragment and AssociateFragment read
 * that state later.
 */
package com.sybevel.postemobilestore.gui.activities.settings.association;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.MessageValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.remote.login.LoginTask;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.consents.ConsentGroups;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.RetrievePaymentMethodService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.RetrievePaymentMethodRequest;
import com.sybevel.postemobilestore.service.payment.request.UserInfoRequest;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;

import java.io.Serializable;

public class BpolFragment extends Fragment {

	private Button bpolButton;

	private EditText userField;

	private EditText passwordField;

	private EditText fiscalCodeField;

	private LoginResult loginResult;

	private ValidatorList anagraphicValidators;

	private MessageValidator fiscalCodeValidator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bpol_login, container, false);

		CheckBox showPassword = (CheckBox)rootView.findViewById(R.id.checkBoxShowPassword);

		userField = (EditText)rootView.findViewById(R.id.user);
		passwordField = (EditText)rootView.findViewById(R.id.password);
		fiscalCodeField = (EditText)rootView.findViewById(R.id.fiscalCode);
		View fiscalCodeBox = rootView.findViewById(R.id.fiscalCodeBox);

		anagraphicValidators = new ValidatorList();
		// User name and password must both pass their validators, and the fiscal code its own,
		// before any login request is sent.
		anagraphicValidators.add(new FieldValidator(getActivity(), userField, true, 0));
		anagraphicValidators.add(new FieldValidator(getActivity(), passwordField, true, 0));

		fiscalCodeValidator = new MessageValidator(getActivity(), fiscalCodeField);

		bpolButton = (Button)rootView.findViewById(R.id.bpol);
		bpolButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BpolFragment.this.anagraphicValidators.validate() && fiscalCodeValidator.validate()){
					new BpolLoginTask(((BaseActivity)getActivity())).execute(new String[]{userField.getText().toString(), passwordField.getText().toString()});
				}
			}
		});

		String fiscalCode = ((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getFiscalCode();

		// With no fiscal code on the account the field stays visible and an extra agreement view
		// is shown; with one, the field is prefilled and hidden.
		if(fiscalCode.isEmpty()){
			rootView.findViewById(R.id.agreeRecoveryPoste).setVisibility(View.VISIBLE);
		} else {
			fiscalCodeField.setText(fiscalCode);
			fiscalCodeBox.setVisibility(View.GONE);

			loginResult = ((BaseActivity)getActivity()).getApp().getAuthStore().getCachedSession();
			// A cached session with non-empty signed user info lets the flow jump straight to
			// loading terms without asking for credentials again.
			if(loginResult != null) {
				if (loginResult.getSignedUserInfo() != null && !loginResult.getSignedUserInfo().isEmpty()) {
					((AssociationActivity)getActivity()).setPendingValue(fiscalCode);
					new TermsLoadTask().execute(new String[0]);
				}
			}
		}

		showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching the transformation method moves the cursor, so it is put back at the
				// end of any typed text.
				passwordField.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
				String text = passwordField.getText().toString();
				if(text != null && !text.isEmpty()) {
					passwordField.setSelection(text.length());
				}
			}
		});

		((BaseActivity)getActivity()).getApp().trackScreen("BpolFragment");
		return rootView;
	}

	private class BpolLoginTask extends LoginTask {

		protected BpolLoginTask(BaseActivity activity){
			super(activity);
		}

		@Override
		public void onPostExecute(Object result) {
			showLoginResult((LoginResult)result);
		}

		@Override
		public void showLoginResult(LoginResult result){
			super.showLoginResult(result);
			// The result is kept even on failure; only success caches the session and continues.
			BpolFragment.this.loginResult = result;
			if(result.isSuccess()) {
				((BaseActivity) BpolFragment.this.getActivity()).getApp().getAuthStore().cacheSession(result);

				((AssociationActivity)BpolFragment.this.getActivity()).setPendingValue(fiscalCodeField.getText().toString());
				new TermsLoadTask().execute(new String[0]);
			}
		}
	}

	private class TermsLoadTask extends AsyncJsonLoader {

		@Override
		public void onPostExecute(Object result) {
			handleTermsResult((ConsentGroups)result);
		}

		protected TermsLoadTask(){
			// The loader is given the activity, the flag true and the JSON path, and the result is
			// handled as ConsentGroups.
			super(BpolFragment.this.getActivity(), true, "/termscondition_paymentassociation.json", ConsentGroups.class);
		}

		/**
		 * The completion path lands here. A null result ends the chain with no further step.
		 */
		public void handleTermsResult(ConsentGroups result) {
			super.showResult(result);

			if(result != null) {
				((AssociationActivity)BpolFragment.this.getActivity()).setAuthorizationsData(result);
				// The retrieve request reuses the pending fiscal code and the signed user info of
				// the cached session.
				RetrievePaymentMethodRequest request = new RetrievePaymentMethodRequest();
				UserInfoRequest ur = new UserInfoRequest();
				ur.setFiscalCode(((AssociationActivity)BpolFragment.this.getActivity()).getPendingValue());
				ur.setSecureUserInfo(((BaseActivity)BpolFragment.this.getActivity()).getApp().getAuthStore().getCachedSession().getSignedUserInfo());
				request.setRetrievePaymentMethodRequestBean(ur);
				new BpolFragment.ComplianceCheckTask(BpolFragment.this.getActivity()).execute(new RetrievePaymentMethodRequest[]{request});
			}
		}
	}

	private class ComplianceCheckTask extends RetrievePaymentMethodService {

		protected ComplianceCheckTask(FragmentActivity activity){
			super(activity, true);
		}

		@Override
		public void handleResponse(PaymentResponse result){
			super.handleResponse(result);
			if(result.isSuccess()){
				((AssociationActivity)BpolFragment.this.getActivity()).setAssociationState(result);
				((AssociationActivity)BpolFragment.this.getActivity()).nextStep(bpolButton);
			} else if(errorCodes.contains(result.getErrorCode())) {
				// For an error code found in the task's errorCodes collection, a bare View
				// carrying the incompatibleOptions id is built so nextStep can branch on that id
				// as if a button had been pressed; other failures go no further than the base
				// handling.
				View error = new View(BpolFragment.this.getActivity());
				error.setId(R.id.incompatibleOptions);
				((AssociationActivity)BpolFragment.this.getActivity()).nextStep(error);
			}
		}
	}
}
