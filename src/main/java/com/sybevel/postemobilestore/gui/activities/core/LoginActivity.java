/*
 * Drives a SIM-based login. The typed phone number (prefixed with "39") and the birth date go out
 * as a VersionCheckRequest, and the account profile held by the auth store then picks one of three
 * screen layouts in refreshState. onCreate either closes at once, when a certified, unexpired
 * account has a valid cached session and no forced check was asked for, or starts an automatic
 * check with the stored MSISDN and birth date. Certifying sends the code from the SMS fragment; on
 * success an optional ICCID comparison decides between repeating the login and logging out with an
 * ICCID error. Missing permissions send the user back to SplashActivity, and onPause cancels
 * whichever of the three tasks were started.
 */
package com.sybevel.postemobilestore.gui.activities.core;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.SplashActivity;
import com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity;
import com.sybevel.postemobilestore.gui.fragment.SMSReceivingFragment;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.InputLengthLimiter;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.sync.ActiveRemoteAction;
import com.sybevel.postemobilestore.service.sync.SecurityResponseHandler;
import com.sybevel.postemobilestore.service.sync.SettingsRemoteAction;
import com.sybevel.postemobilestore.service.gateway.simcredit.GetSimCreditService;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditrequest.SimCreditRequest;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditresponse.SimCreditResponse;
import com.sybevel.postemobilestore.service.gateway.tasks.VersionCheckTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.OtpVerificationRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.request.SimCredentials;
import com.sybevel.postemobilestore.service.gateway.tasks.request.VersionCheckRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.service.gateway.tasks.response.UserAccessInfo;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements
		AsyncTasks.CertificateListener {

	/**
	 * Checked in both onCreate and onResume; if any of these is missing, the user is sent back to
	 * SplashActivity.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Makes the RECEIVE_SMS request on the successful non-certified path happen at most once per
	 * activity instance.
	 */
	private boolean smsPermissionAsked;
	private SMSReceivingFragment smsFragment;
	private EditText phoneInput;
	private EditText dayInput;
	private EditText monthInput;
	private EditText yearInput;
	private ValidatorList validators;
	private LoginTask loginTask;
	private TextView titleView;
	private TextView phoneLabel;
	private View phoneBox;
	private View birthdateLayout;
	private View getPassButton;
	private View getPassAgainButton;
	private View certifyButton;
	private View logoutButton;
	/**
	 * True (the intent default) means the activity finishes with a result once the user is
	 * certified; false means it stays open and shows the refreshed layout.
	 */
	private boolean flyInvoke;
	private LogoutTask logoutTask;
	private CertifyIdentityTask certifyTask;
	/**
	 * Set by CertifyIdentityTask when the ICCID comparison fails; read by LogoutTask to show the
	 * ICCID error dialog instead of finishing.
	 */
	private boolean pendingIccdError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When permissions are missing, setupLayout never runs, so every view field stays null;
		// onResume guards with isFinishing before touching them.
		if (ActivityHelper.hasMissingPermissions(this, PERMISSIONS)) {
			startActivity(new Intent(this, SplashActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			finish();
		} else {
			setupLayout();
		}
	}

	/*
	 * Request code 0 is the SMS permission request, which needs no handling
	 * here
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode != 0) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void setupLayout() {
		setContentView(R.layout.core_login);

		smsFragment = (SMSReceivingFragment) getSupportFragmentManager().findFragmentById(
				R.id.smsreading);

		smsFragment.setPromptAndPattern(R.string.smsrecTitleLogin,
				R.string.pass, "\\d+");

		// Defaults to true when the extra is absent.
		flyInvoke = getIntent().getBooleanExtra("flyInvoke", true);

		phoneInput = (EditText) findViewById(R.id.phone);
		phoneBox = findViewById(R.id.phoneBox);

		dayInput = (EditText) findViewById(R.id.day);
		monthInput = (EditText) findViewById(R.id.month);
		yearInput = (EditText) findViewById(R.id.year);

		yearInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Done on the year field starts a check only in the anonymous layout, the only
					// layout where the get-pass button is visible.
					if (getPassButton.getVisibility() == View.VISIBLE) {
						doVersionCheck(null);
						return true;
					}
				}
				return false;
			}
		});

		phoneLabel = (TextView) findViewById(R.id.phoneLabel);

		titleView = (TextView) findViewById(R.id.title);
		birthdateLayout = findViewById(R.id.birthdateLayout);
		getPassButton = findViewById(R.id.buttonGetPass);
		getPassAgainButton = findViewById(R.id.buttonGetPassAgain);
		certifyButton = findViewById(R.id.buttonCertifyIdentity);
		logoutButton = findViewById(R.id.buttonLogout);

		validators = new ValidatorList();
		validators.add(new FieldValidator(this, phoneInput, true,
				R.array.errorPhone));
		validators.add(new FieldValidator(this, dayInput, true,
				R.array.error2digits));
		validators.add(new FieldValidator(this, monthInput, true,
				R.array.error2digits));
		validators.add(new FieldValidator(this, yearInput, true,
				R.array.error4digits));

		LoginResult loginResult = getApp().getAuthStore().getCachedSession();
		boolean loginValid = loginResult != null
				&& loginResult.getSessionId() != null
				&& !loginResult.getSessionId().trim().isEmpty();

		// Counts as certified only when the account has a cert profile and its session has not
		// expired.
		boolean isCertified = getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()
				&& !getApp().getAuthStore().getAccount().isSessionExpired();

		boolean forceVersionCheck = getIntent().getBooleanExtra(
				"forceVersionCheck", false);

		// All three conditions must hold to skip the network check; forceVersionCheck defaults to
		// false.
		if (isCertified && !forceVersionCheck && loginValid) {
			if (flyInvoke) {
				setResult(RESULT_OK);
				finish();
			} else {
				refreshState();
			}
		} else {
			// The automatic check reuses the MSISDN and birth date already in the auth store, not
			// the text fields, and passes true as refreshAuto.
			loginTask = new LoginTask(this, true);
			loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new VersionCheckRequest(new SimCredentials(getApp()
							.getAuthStore().getMsisdn(), getApp()
							.getAuthStore().getBirthDate())));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onCreate may already have called finish, either for missing permissions or for an
		// already-certified flyInvoke caller; in that case nothing is refreshed.
		if (!isFinishing()) {

			if (ActivityHelper.hasMissingPermissions(this, PERMISSIONS)) {
				startActivity(new Intent(this, SplashActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

				finish();
			} else {
				refreshState();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Tasks are cancelled with interruption allowed, and any exception is only logged, so
		// onPause itself never throws.
		try {
			if (loginTask != null) {
				loginTask.cancel(true);
			}

			if (logoutTask != null) {
				logoutTask.cancel(true);
			}

			if (certifyTask != null) {
				certifyTask.cancel(true);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResult(JsonObject response) {
		// Enables or disables the PIN setting from the active flag that ActiveRemoteAction parses
		// out of the JSON response.
		SecurityActivity.setPinEnabled(this,
				ActiveRemoteAction.parseActive(response));
	}

	/**
	 * Fetches the SIM credit and shows its message in a toast only when the response reports
	 * success; failures produce no feedback.
	 */
	private class ResultMessageTask extends GetSimCreditService {

		@Override
		public void onPostExecute(Object obj) {
			SimCreditResponse result = (SimCreditResponse) obj;
			handleResponse(result);
		}

		ResultMessageTask() {
			super(LoginActivity.this);
		}

		@Override
		public void handleResponse(SimCreditResponse result) {

			try {
				if (result.isSuccess()) {
					Toast.makeText(LoginActivity.this, result.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class LoginTask extends VersionCheckTask {

		LoginTask(BaseActivity activity, boolean refreshAuto) {
			super(activity, true, refreshAuto);
		}

		@Override
		public void onPostExecute(Object obj) {
			GatewayResponse result = (GatewayResponse) obj;
			handleResponse(result);
		}

		@Override
		public void handleResponse(GatewayResponse result) {
			// The superclass handles the response first, and the cards are refreshed whether or
			// not the check succeeded.
			super.handleResponse(result);

			try {

				((PMApp) getApplication()).refreshCards();

				if (result.isSuccess()) {
					if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
						SecurityResponseHandler tmpListener = new SecurityResponseHandler(
								LoginActivity.this);
						tmpListener.requestSecurityUpdate();

						UserAccessInfo uai = result.getUserAccessInfo();

						// A PM_CERT_BUSINESS profile gets a dialog showing the certified MSISDN,
						// and the activity is left open.
						if (uai.getAccessProfile().equalsIgnoreCase(
								"PM_CERT_BUSINESS")) {
							new MessageDialog()
									.show(LoginActivity.this.getSupportFragmentManager(),
											getString(R.string.resultTitle),
											String.format(
													getString(R.string.pmCertBusinessError),
													uai.getCertifiedMsisdn()),
											true);
						} else {
							new ResultMessageTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new SimCreditRequest[0]);

							if (flyInvoke) {
								// This branch is reached only when result.isSuccess() is true, so
								// the result set here is always RESULT_OK.
								setResult(result.isSuccess() ? RESULT_OK
										: RESULT_CANCELED);
								finish();
							} else {
								refreshState();
							}
						}
					} else {
						// A successful login without a cert profile asks once for RECEIVE_SMS,
						// then refreshState switches to the tbv or anonymous layout.
						if (!smsPermissionAsked) {
							smsPermissionAsked = true;

							ActivityHelper.requestPermissions(LoginActivity.this, 0, new String[] { Manifest.permission.RECEIVE_SMS });
						}
						refreshState();
					}
				} else {
					// This error code asks for RECEIVE_SMS again, without the once-only flag, and
					// clears the stored subscriber.
					if ("PM-APG-0008".equals(result.getErrorCode())) {
						ActivityHelper.requestPermissions(LoginActivity.this, 0, new String[] { Manifest.permission.RECEIVE_SMS });

						getApp().getAuthStore().clearCurrentSubscriber();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class LogoutTask extends VersionCheckTask {

		LogoutTask(BaseActivity activity,
				boolean refreshAuto) {
			super(activity, true, refreshAuto);
		}

		@Override
		public void onPostExecute(Object obj) {
			GatewayResponse result = (GatewayResponse) obj;
			handleResponse(result);
		}

		@Override
		public void handleResponse(GatewayResponse result) {
			super.handleResponse(result);

			try {

				((PMApp) getApplication()).refreshCards();

				// After a successful logout, the subscriber and cache are cleared, secure mode is
				// turned off and RESULT_CANCELED is set before the activity either finishes or
				// shows the dialog.
				if (result.isSuccess()) {

					getApp().getAuthStore().clearCurrentSubscriber();

					getApp().getAuthStore().clearCache();

					getApp().setSecureMode(false);

					setResult(RESULT_CANCELED);

					// When the logout was started by a failed ICCID comparison, the error dialog
					// is shown and the activity stays open; otherwise it finishes.
					if (pendingIccdError) {
						new MessageDialog()
								.show(LoginActivity.this.getSupportFragmentManager(),
										getString(R.string.resultTitle),
										getResources()
												.getString(
														R.string.errLoginICCD),
										true);
					} else {
						finish();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class CertifyIdentityTask extends
			com.sybevel.postemobilestore.service.gateway.tasks.CertifyIdentityTask {

		@Override
		public void onPostExecute(Object obj) {
			GatewayResponse result = (GatewayResponse) obj;
			handleResponse(result);
		}

		CertifyIdentityTask(android.support.v4.app.FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void handleResponse(GatewayResponse result) {
			super.handleResponse(result);

			if (result.isSuccess()) {
				String storedIccid = getApp()
						.getAuthStore().getSimSerial();
				String responseIccid = result.getUserAccessInfo().getIccid();

				// Setting 2 enables the ICCID check
				boolean iccidValid = !getApp()
						.getSession().isCompatLevelAtLeast(2);

				if (!iccidValid) {
					iccidValid = (responseIccid != null && storedIccid
							.contains(responseIccid));
				}

				if (iccidValid) {
					getApp().setSecureMode(false);

					Toast.makeText(LoginActivity.this,
							R.string.certifyIdentityDone, Toast.LENGTH_LONG)
							.show();

					// Repeats the login with the typed fields, for example phone 3331234567 and
					// 05, 03, 1990 become "393331234567" and "05/03/1990"; false is passed as
					// refreshAuto.
					loginTask = (LoginTask) new LoginTask(LoginActivity.this,
							false).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new VersionCheckRequest(new SimCredentials("39" + phoneInput.getText()
									.toString(), dayInput.getText().toString()
									+ "/" + monthInput.getText().toString()
									+ "/" + yearInput.getText().toString())));
				} else {
					pendingIccdError = true;
					// The flag set just before tells LogoutTask to show the ICCID error instead of
					// finishing.
					doLogout(null);
				}
			}
		}
	}

	public static int getRequestCode() {
		// Same derivation as the other login activity: the short cast and abs keep the code in
		// 0..32768.
		return Math.abs((short) LoginActivity.class.hashCode());
	}

	/**
	 * The cert profile is checked before tbv, so an account with both flags gets the certified
	 * layout; any other account gets the anonymous layout.
	 */
	private void refreshState() {

		if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
			titleView
					.setText(getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile() ? R.string.loginTitleCertPM
							: R.string.loginTitleCertAOM);
			phoneBox.setVisibility(View.GONE);
			phoneLabel.setVisibility(View.VISIBLE);
			birthdateLayout.setVisibility(View.GONE);
			getPassButton.setVisibility(View.GONE);
			getPassAgainButton.setVisibility(View.GONE);
			certifyButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
			phoneLabel.setText(getApp()
					.getAuthStore().getMsisdn());

			// Clearing focus keeps no input focused once the input fields are hidden.
			if (getCurrentFocus() != null) {
				getCurrentFocus().clearFocus();
			}

			getSupportFragmentManager().beginTransaction().hide(smsFragment)
					.commit();
		} else if (getApp().getAuthStore().getAccount().getUserAccessInfo().isTbvProfile()) {
			titleView.setText(R.string.loginTitleTbv);
			phoneInput.setEnabled(false);
			phoneBox.setVisibility(View.VISIBLE);
			phoneLabel.setVisibility(View.GONE);
			dayInput.setEnabled(false);
			monthInput.setEnabled(false);
			yearInput.setEnabled(false);
			birthdateLayout.setVisibility(View.VISIBLE);
			getPassButton.setVisibility(View.GONE);
			getPassAgainButton.setVisibility(View.VISIBLE);
			certifyButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);

			getSupportFragmentManager().beginTransaction().show(smsFragment)
					.commit();

			// In the tbv layout the SMS fragment is shown and starts listening, so the received
			// code can be entered for certification.
			smsFragment.startSmsRetriever();
		} else {
			titleView.setText(R.string.loginTitleAnon);
			phoneInput.setEnabled(true);
			phoneBox.setVisibility(View.VISIBLE);
			phoneLabel.setVisibility(View.GONE);
			dayInput.setEnabled(true);
			monthInput.setEnabled(true);
			yearInput.setEnabled(true);
			birthdateLayout.setVisibility(View.VISIBLE);
			getPassButton.setVisibility(View.VISIBLE);
			getPassAgainButton.setVisibility(View.GONE);
			certifyButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);

			// The day and month fields are limited to 2 characters each time the anonymous layout
			// is applied.
			new InputLengthLimiter(dayInput, 2);
			new InputLengthLimiter(monthInput, 2);

			getSupportFragmentManager().beginTransaction().hide(smsFragment)
					.commit();
		}
	}

	public void doVersionCheck(View v) {
		if (validators.validate()) {
			// Clears any earlier SMS value before a new code is requested.
			smsFragment.setEnteredValue(null);

			loginTask = (LoginTask) new LoginTask(LoginActivity.this, false)
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new VersionCheckRequest(new SimCredentials("39" + phoneInput.getText().toString(), dayInput
									.getText().toString()
									+ "/" + monthInput.getText().toString()
									+ "/" + yearInput.getText().toString())));
		}
	}

	public void doLogout(View v) {
		// Logout sends empty credentials; the settings refresh starts right away, without waiting
		// for the logout to finish.
		logoutTask = (LogoutTask) new LogoutTask(this, false)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new VersionCheckRequest(new SimCredentials("", "")));

		SettingsRemoteAction.refreshSettings(this);
	}

	public void doCertifyIdentity(View v) {
		// Sends whatever value the SMS fragment currently holds, typed or received, as the OTP.
		certifyTask = (CertifyIdentityTask) new CertifyIdentityTask(this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new OtpVerificationRequest(smsFragment
								.getEnteredValue()));
	}
}
