package com.sybevel.postemobilestore.gui.activities.core;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.service.gateway.vsim.KeyExchangeTask;
import com.sybevel.postemobilestore.service.gateway.vsim.VerifyPinTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.KeyExchangeRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.request.VerifyPinRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.response.KeyExchangeResponse;
import com.sybevel.postemobilestore.service.gateway.vsim.response.VerifyPinResponse;

/**
 * Activity asking the user for the pin
 */
public class PinPushActivity extends BaseActivity {
	private EditText pinInput;
	private FieldValidator pinValidator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_pinpush);

		((TextView) findViewById(R.id.title)).setText(Html.fromHtml(getIntent().getStringExtra("summary")));
		if (getIntent() != null && getIntent().hasExtra("description"))
			((TextView) findViewById(R.id.tv_description)).setText(Html.fromHtml(getIntent().getStringExtra("description")));
		pinInput = (EditText) findViewById(R.id.pin);
		// Rules come from the error5digits array. verifyPin sends nothing until they pass.
		pinValidator = new FieldValidator(this, pinInput, true, R.array.error5digits);

		// Start login to recognize the customer
		startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED) {
			// If user chose to back, finish
			setResult(RESULT_CANCELED);
			finish();
		} else if (resultCode == RESULT_OK && getIntent().getExtras().getBoolean("voiceActionKey", false)) {
			speakVoiceCommand();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Retrieve the pin status
		if (!getIntent().getBooleanExtra("ENCRYPTED", true)
				&& getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus().equalsIgnoreCase("Active")
				&& getApp().getAuthStore().isLoggedIn() && getApp().getAuthStore().hasKeys()) {
			// Simulate ok for encrypted=false
			setResult(RESULT_OK, new Intent().putExtra("keyPin", ""));
			finish();
		} else {
			refreshPinState();
		}
	}

	/**
	 * Update data in the view
	 */
	private void refreshPinState() {
		// Show retries
		String retry = Integer.toString(getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinErrorsAllowed());
		((TextView) findViewById(R.id.numTryLeft)).setText(retry);

		// Check pin status
		String st = getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();

		// in the traffic flow an active or to be confirmed pin needs no further check
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("traffic", false)
				&& (st.equals("Active") || st.equals("ToBeConfirmed"))) {
			// Don't check retries, simply return
		} else if (st.equals("Active")
				|| (st.equals("ToBeConfirmed") && !getIntent().getBooleanExtra("DISPOSITIVE", true))) {
			// Don't handle anything for an active pin or a non dispositive ToBeConfirmed
		} else {
			startActivityForResult(new Intent(this, PinManagerActivity.class), PinManagerActivity.getRequestCode());
		}
	}

	/**
	 * Execute the verification of entered pin
	 * 
	 * @param view
	 */
	public void verifyPin(View view) {
		if (pinValidator.validate()) {
			PinSubmitTask task = new PinSubmitTask();
			VerifyPinRequest request = new VerifyPinRequest(pinInput.getText().toString());
			task.execute(request);
		}
	}

	/**
	 * Pin Verify Task
	 */
	private class PinVerifyTask extends KeyExchangeTask {

		@Override
		public void onPostExecute(Object serviceResponse) {
			handleResponse((KeyExchangeResponse) serviceResponse);
		}

		PinVerifyTask() {
			// call defined super constructor
			super(PinPushActivity.this, true, true, false);
		}

		@Override
		public void handleResponse(KeyExchangeResponse response) {
			// call shared response handling
			super.handleResponse(response);
			// But handle response differently
			if (response.isSuccess()) {
				setResult(RESULT_OK, new Intent().putExtra("keyPin", response.getSessionKey()));
				finish();
			}
		}
	}

	/**
	 * Pin Submit Task
	 */
	private class PinSubmitTask extends VerifyPinTask {

		@Override
		public void onPostExecute(Object serviceResponse) {
			handleResponse((VerifyPinResponse) serviceResponse);
		}

		PinSubmitTask() {
			// call defined super constructor
			super(PinPushActivity.this);
		}

		@Override
		public void handleResponse(VerifyPinResponse response) {
			// Store tried pin
			String pin = pinInput.getText().toString();

			// Handle response differently
			if (response.isSuccess()) {
				// Call shared response handling
				super.handleResponse(response);
				// A verified PIN is followed by a key exchange with the same PIN. Its session key
				// becomes the keyPin result.
				new PinVerifyTask().execute(new KeyExchangeRequest(pin));
			} else if ("PM-APG-1003".equals(response.getErrorCode())) {
				super.hideProgress();
				Intent login = new Intent(PinPushActivity.this, LoginActivity.class);
				login.putExtra("forceVersionCheck", true);
				startActivityForResult(login, LoginActivity.getRequestCode());
			} else {
				// Call shared response handling
				super.handleResponse(response);
				// Handle post errors functionality
				refreshPinState();
			}

			// Clean input
			pinInput.setText("");
		}
	}

	public static int getRequestCode() {
		return Math.abs((short) PinPushActivity.class.hashCode());
	}

	/**
	 * Method that handles the vocal command for the current activity
	 */
	private void speakVoiceCommand() {
		TrackingHelper.trackClick(this, "android_comandovocale", "microfono");
		getApp().getTextToSpeech().speak(getResources()
				.getString(R.string.interactive_command_pinpush), TextToSpeech.QUEUE_FLUSH, null);
	}

}
