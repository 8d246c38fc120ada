/*
 * Signs the user in, or reuses a cached signed session, and then asks the gateway for the payment
 * methods linked to a fiscal code, navigating according to the answer. Two paths lead to
 * CheckFiscalCodeTask. The button runs LoginTask with the typed credentials, and a successful
 * login builds the request. Alternatively, setPageArgs receives a FISCAL_CODE, hides the fiscal
 * code input and, if a cached session holds signed user info, sends the request at once.
 * sessionData carries the session from either path to the response handler, which caches it on
 * success and opens MethodSelectionFragment, or opens ErrorFragment otherwise. fiscalCodeResult
 * keeps the successful response so that getPageArgs can hand it to the next page.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.os.Bundle;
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
import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;
import com.sybevel.postemobilestore.gui.utilities.MessageValidator;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.RetrievePaymentMethodService;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.association.RetrievePaymentMethodRequest;
import com.sybevel.postemobilestore.service.payment.request.UserInfoRequest;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.toolkit.listener.NavigationCallback;

public class RetrievePaymentFragment extends ViewPagerFragment {

	/**
	 * Set before the request is sent so that the response handler can cache it after a successful
	 * check; on the login path it is set even when the login fails.
	 */
	private LoginResult sessionData;
    private EditText userField, passwordField;
    private EditText fiscalCodeField;
    private View fiscalCodeBox;
    private MessageValidator fiscalCodeValidator;
    /**
     * Stays null until a response succeeds; until then getPageArgs stores null under its key.
     */
    private PaymentResponse fiscalCodeResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bpol_login, container, false);

        CheckBox showPasswordBox = (CheckBox)view.findViewById(R.id.checkBoxShowPassword);
        userField = (EditText)view.findViewById(R.id.user);
        passwordField = (EditText)view.findViewById(R.id.password);
        fiscalCodeField = (EditText)(view.findViewById(R.id.fiscalCode));
		Button button = (Button)view.findViewById(R.id.bpol);
        fiscalCodeBox = view.findViewById(R.id.fiscalCodeBox);

        // Only the fiscal code is validated before login; the user and password are sent as typed.
        fiscalCodeValidator = new MessageValidator(getActivity(), fiscalCodeField);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fiscalCodeValidator.validate()) {
                    new LoginTask().execute(userField.getText().toString(), passwordField.getText().toString());
                }
            }
        });

        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box shows the password as plain text, and an unchecked box masks it
                // again.
                passwordField.setTransformationMethod(isChecked ?
                        HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());

                // Puts the caret back at the end after the switch, for example after the eighth
                // character of an eight-character password; this is skipped when the field is
                // empty.
                final String pwd = passwordField.getText().toString();
                if (!pwd.isEmpty()) {
                    passwordField.setSelection(pwd.length());
                }
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("RetrievePaymentFragment");

		return view;
	}

    @Override
    public void setPageArgs(Bundle args) {
        super.setPageArgs(args);
        String fiscalCode;
        try {
            fiscalCode = args.getString("FISCAL_CODE");
            // A null or empty code leaves the page unchanged, so the user has to fill in the
            // fiscal code box and log in.
            if (fiscalCode != null && !fiscalCode.isEmpty()) {
                fiscalCodeField.setText(fiscalCode);
                // A code that arrives through the page arguments is filled in and its box is
                // hidden, so the user cannot edit it.
                fiscalCodeBox.setVisibility(View.GONE);

                // An existing signed session skips the login step
                LoginResult loginResult = ((BaseActivity) getActivity()).getApp().getAuthStore().getCachedSession();
                // Signed user info must exist and be non-empty; otherwise no request is sent and
                // the login button is the only way on.
                if (loginResult != null && loginResult.getSignedUserInfo() != null
                        && !loginResult.getSignedUserInfo().isEmpty()) {
                    RetrievePaymentMethodRequest req = new RetrievePaymentMethodRequest();
                    UserInfoRequest bean = new UserInfoRequest();
                    bean.setSecureUserInfo(loginResult.getSignedUserInfo());
                    sessionData = loginResult;
                    bean.setFiscalCode(fiscalCode);
                    req.setRetrievePaymentMethodRequestBean(bean);

                    new CheckFiscalCodeTask(getActivity()).execute(req);
                }
            }
        } catch (Exception e) {
            // Any exception in this method, including one from the casts, is printed, and the page
            // stays as it is.
            e.printStackTrace();
        }
    }

    @Override
    public Bundle getPageArgs() {
        Bundle args = super.getPageArgs();

        // The key is the simple class name, "PaymentResponse".
        args.putSerializable(PaymentResponse.class.getSimpleName(), fiscalCodeResult );

        return args;
    }

    private class CheckFiscalCodeTask extends RetrievePaymentMethodService {

		CheckFiscalCodeTask(FragmentActivity activity) {
			super(activity, true);
		}
		
		@Override
		public void handleResponse(PaymentResponse result) {
			// The base handling runs first, then this class's navigation.
			super.handleResponse(result);
	        try {
		        if (result.isSuccess()) {
                    fiscalCodeResult = result;
		        	((BaseActivity) getActivity()).getApp().getAuthStore().cacheSession(sessionData);
                    ((NavigationCallback) getActivity()).onNavigate(MethodSelectionFragment.class);
	        	} else {
                    ((NavigationCallback) getActivity()).onNavigate(ErrorFragment.class);
                }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}

        @Override
        public void onPostExecute(Object result) {
            // Sends the raw task result to handleResponse, which expects a PaymentResponse.
            handleResponse((PaymentResponse)result);
        }
	}

    private class LoginTask extends com.sybevel.postemobilestore.service.remote.login.LoginTask {
        LoginTask() {
            // Uses the outer fragment's activity as the task's context.
            super(RetrievePaymentFragment.this.getActivity());
        }

        @Override
        public void showLoginResult(LoginResult result) {
            super.showLoginResult(result);

            sessionData = result;

            // After a failed login no request is sent; only the base showLoginResult handling
            // runs.
            if (result.isSuccess()) {
                final RetrievePaymentMethodRequest req = new RetrievePaymentMethodRequest();
                final UserInfoRequest bean = new UserInfoRequest();
                bean.setSecureUserInfo(result.getSignedUserInfo());
                // The fiscal code is read from the field when the login finishes, not when the
                // button was clicked.
                bean.setFiscalCode(fiscalCodeField.getText().toString());
                req.setRetrievePaymentMethodRequestBean(bean);

                new CheckFiscalCodeTask(getActivity()).execute(req);
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // Sends the raw task result to showLoginResult as a LoginResult.
            showLoginResult((LoginResult)result);
        }
    }
}
