/*
 * Collects a user name and password, checks them through a ValidatorList and runs a LoginTask with
 * them. On a successful login it returns the LoginResult to the caller with RESULT_OK, under the
 * "BPOL_LOGIN_SESSION" extra, and finishes. onCreate sets up the Done key and the show-password
 * box, and it restores a remembered user name from the default shared preferences. If the auth
 * store already holds a cached session with a non-blank session id, onCreate returns that session
 * at once in the same way. After every login attempt, the remember box decides whether the user
 * name is stored under "REMEMBER_THE_NAME_KEY" or removed.
 */
package com.sybevel.postemobilestore.gui.activities.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.remote.login.LoginTask;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;

public class BpolLoginActivity extends BaseActivity {
	private ValidatorList validators;
	private EditText userInput;
	private EditText passwordInput;
	private CheckBox rememberCheckBox;
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the flag already holds its value while the base
		// class's onCreate runs.
		backButtonForced = true;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bpol_login_activity);

		userInput = (EditText) findViewById(R.id.user);
		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// The keyboard's Done key takes the same path as the login button;
							// null is passed because loginBpol never reads its View, and returning
							// true consumes the action.
							loginBpol(null);
							return true;
						}
						return false;
					}
				});

		final CheckBox showPasswordBox = (CheckBox) findViewById(R.id.checkBoxShowPassword);

		TextView ms = (TextView) findViewById(R.id.bpolTitle);
		ms.setText(Html.fromHtml(getString(R.string.bpolTitleS)));

		rememberCheckBox = (CheckBox) findViewById(R.id.rememberTheName);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored name means the remember box was checked at the last attempt, so the box starts
		// checked again and the name is prefilled.
		String user = preferences.getString("REMEMBER_THE_NAME_KEY", null);
		if (user != null) {
			userInput.setText(user);
			rememberCheckBox.setChecked(true);
		}

		showPasswordBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						passwordInput
								.setTransformationMethod(isChecked ? HideReturnsTransformationMethod
										.getInstance()
										: PasswordTransformationMethod
												.getInstance());
						// Keeps the cursor after the last character once the transformation is
						// switched; the empty check skips setSelection when there is no text.
						String value = passwordInput.getText()
								.toString();
						if (!value.isEmpty()) {
							passwordInput.setSelection(value
									.length());
						}

					}
				});

		validators = new ValidatorList();
		validators.add(new FieldValidator(this, userInput, true,
				0));
		validators.add(new FieldValidator(this, passwordInput, true,
				0));

		// The layout and listeners are already set up by this point, but the activity finishes
		// straight away when a usable session is cached.
		LoginResult bpolSession = getApp().getAuthStore().getCachedSession();
		if (bpolSession != null && bpolSession.getSessionId() != null && !bpolSession.getSessionId().trim().isEmpty()) {
			// Already logged with Bpol
			setResult(Activity.RESULT_OK, new Intent().putExtra("BPOL_LOGIN_SESSION", bpolSession));
			finish();
		}
	}

	public void loginBpol(View v) {
		// The task starts only when validate() returns true; its parameters are the user name
		// first, then the password.
		if (validators.validate())
			new BpolLoginTask().execute(userInput.getText().toString(),
					passwordInput.getText().toString());
	}

	private class BpolLoginTask extends LoginTask {
		protected BpolLoginTask() {
			super(BpolLoginActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			// The cast relies on the task's background work returning a LoginResult.
			LoginResult loginResult = (LoginResult) result;
			showLoginResult(loginResult);
		}

		@Override
		public void showLoginResult(LoginResult loginResult) {
			super.showLoginResult(loginResult);
			// The preference is rewritten after every result, success or failure, so it always
			// follows the box's state at the last attempt.
			if (rememberCheckBox.isChecked()) {
				preferences
						.edit()
						.putString("REMEMBER_THE_NAME_KEY",
								userInput.getText().toString()).apply();
			} else {
				preferences.edit().remove("REMEMBER_THE_NAME_KEY").apply();
			}
			if (loginResult.isSuccess()) {
				setResult(Activity.RESULT_OK, new Intent().putExtra("BPOL_LOGIN_SESSION", loginResult));
				BpolLoginActivity.this.finish();
			} else {
				// On failure the activity stays open for another try; only its pending result
				// becomes RESULT_CANCELED.
				setResult(Activity.RESULT_CANCELED);
			}
		}

	}

	public static int getRequestCode() {
		// Casting the hash code to short keeps the value in -32768..32767, and abs then gives
		// 0..32768, which fits in 16 bits; for example, a hash of 0x12348000 becomes the short
		// -32768 and returns 32768.
		return Math.abs((short) BpolLoginActivity.class.hashCode());
	}
}
