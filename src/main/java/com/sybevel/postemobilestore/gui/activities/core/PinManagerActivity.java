/*
 * Drives the virtual SIM PIN screens. Each creation first runs the login activity, and each resume
 * reads the stored PIN status to choose the fragment to show. Fragments call checkPin and
 * changePin, which pass the transaction id, secure info and PINs held in fields to background
 * tasks. The task handlers either show the status fragment, show a done dialog or run login again.
 * A cancelled login or a confirmed back press ends the activity.
 */
package com.sybevel.postemobilestore.gui.activities.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PinActiveFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PinChangeFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PinConfirmStep2Fragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PinInactiveResetFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PinLockedFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PinStatusFragment;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.vsim.ManagePinTask;
import com.sybevel.postemobilestore.service.gateway.vsim.ResetPinTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.ManagePinRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.request.ResetPinRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.response.ManagePinResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;

/**
 * Activity used for show the situation of pin and manage it
 */
public class PinManagerActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmListener {
	/**
	 * Set from the intent or by fragments through the setter, and its presence selects the
	 * confirmation path. It is cleared on any failed task or once the status fragment is shown.
	 */
	private String transactionId;
	private String secureUserInfo;
	/**
	 * Defaults to true when the extra is absent, like askForFinish.
	 */
	private boolean flyInvoke;
	private boolean askForFinish;

	/**
	 * Reads the intent extras and starts the login
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.core_pinmanager);

		transactionId = getIntent().getStringExtra("transactionId");
		secureUserInfo = getIntent().getStringExtra("secureUserInfo");
		flyInvoke = getIntent().getBooleanExtra("flyInvoke", true);
		askForFinish = getIntent().getBooleanExtra("KEY_ASK_FOR_FINISH", true);
		// Login runs on every creation, and the only result this activity requests is the login's.
		startLogin(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// With a transaction id, the step bar is shown with all five steps selected.
			if (transactionId != null) {
				findViewById(R.id.steps).setVisibility(View.VISIBLE);
				findViewById(R.id.step1).setSelected(true);
				findViewById(R.id.step2).setSelected(true);
				findViewById(R.id.step3).setSelected(true);
				findViewById(R.id.step4).setSelected(true);
				findViewById(R.id.step5).setSelected(true);
			}

			String status = getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();

			// load fragment according to pin status
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Statuses are compared as exact, case-sensitive strings; an unknown value replaces
			// nothing and the empty transaction is still committed. A null status or account
			// throws here, and the catch swallows it.
			if (status.equals("Active")) {
				// This reads the extra again rather than the flyInvoke field; both default to
				// true, so an active PIN returns RESULT_OK to the caller at once.
				if (getIntent().getBooleanExtra("flyInvoke", true)) {
					setResult(RESULT_OK);
					finish();
				} else {
					ft.replace(R.id.fragmentContainer, new PinActiveFragment());
				}
			} else if (status.equals("Inactive") || status.equals("Reset")) {
				ft.replace(R.id.fragmentContainer, new PinInactiveResetFragment());
			} else if (status.equals("Locked")) {
				ft.replace(R.id.fragmentContainer, new PinLockedFragment());
			} else if (status.equals("ToBeConfirmed") && transactionId == null) {
				ft.replace(R.id.fragmentContainerBis, new PinChangeFragment());
			} else if (status.equals("ToBeConfirmed") && transactionId != null) {
				ft.replace(R.id.fragmentContainer, new PinConfirmStep2Fragment());
				findViewById(R.id.fragmentContainerBis).setVisibility(View.GONE);
			}
			// Allowing state loss lets the swap go through even after state was saved; the task
			// handlers commit the same way.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED) {
			// If user chose to back, finish
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The payload is null because onConfirmed only needs the answer. Finishing there sets no
		// result, so the caller gets the default RESULT_CANCELED unless a result was set earlier.
		if (askForFinish)
			new ConfirmDialogFragment().showWithResIds(getSupportFragmentManager(), null, R.string.confirm, R.string.confirmExitAssociation);
		else
			super.onBackPressed();
	}

	@Override
	public boolean onConfirmed(Serializable o, boolean confirmed) {
		if (confirmed)
			finish();
		return true;
	}

	/**
	 * Begin login activity
	 */
	private void startLogin(boolean forceVersionCheck) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("forceVersionCheck", forceVersionCheck);
		startActivityForResult(intent, LoginActivity.getRequestCode());
	}

	/**
	 * Execute transaction to ResetPin service
	 */
	public void checkPin() {
		// Reads the current fields, so fragments must call the setters first if the values differ
		// from the intent's.
		ResetPinTask task = new PinCheckTask();
		ResetPinRequest request = new ResetPinRequest(transactionId, secureUserInfo);
		task.execute(request);
	}

	/**
	 * Execute transaction to ManagePin service
	 */
	public void changePin(String oldPin, String newPin) {
		ManagePinTask task = new PinChangeTask();
		ManagePinRequest request = new ManagePinRequest(transactionId, oldPin, newPin);
		task.execute(request);
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setSecureUserInfo(String secureUserInfo) {
		this.secureUserInfo = secureUserInfo;
	}

	/**
	 * Reset Pin task used when executing ResetPin service
	 */
	private class PinCheckTask extends ResetPinTask {

		@Override
		public void onPostExecute(Object serviceResponse) {
			handleResponse((ServiceResponse) serviceResponse);
		}

		PinCheckTask() {
			// call defined super constructor
			super(PinManagerActivity.this);
		}

		/**
		 * Shared handling runs first, and the status is read after it. Active with a pending
		 * transaction shows the status fragment and clears the transaction. Any other success runs
		 * login again with a version check, and the resume that follows rebuilds the screen from
		 * the new status.
		 */
		@Override
		public void handleResponse(ServiceResponse response) {
			// call shared response handling
			super.handleResponse(response);
			// But handle response differently
			if (response.isSuccess()) {
				String status = getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();
				if (status.equals("Active") && transactionId != null) {
					android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragmentContainer, new PinStatusFragment());
					ft.commitAllowingStateLoss();
					transactionId = null;
				} else {
					startLogin(true);
				}
			} else {
				transactionId = null;
			}
		}
	}

	/**
	 * Manage Pin task used when executing ManagePin service
	 */
	private class PinChangeTask extends ManagePinTask {

		@Override
		public void onPostExecute(Object serviceResponse) {
			handleResponse((ManagePinResponse) serviceResponse);
		}

		PinChangeTask() {
			// call defined super constructor
			super(PinManagerActivity.this);
		}

		/**
		 * With flyInvoke set, login runs again without a version check, and an Active status then
		 * makes onResume return RESULT_OK. Otherwise this mirrors PinCheckTask but shows a done
		 * dialog instead of logging in again.
		 */
		@Override
		public void handleResponse(ManagePinResponse response) {
			// call shared response handling
			super.handleResponse(response);
			// But handle response differently
			if (response.isSuccess()) {
				if (flyInvoke) {
					startLogin(false);
				} else {
					String status = getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus();
					if (status.equals("Active") && transactionId != null) {
						android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.fragmentContainer, new PinStatusFragment());
						ft.commitAllowingStateLoss();
						transactionId = null;
					} else {
						new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.actionDone), true);
					}
				}
			} else {
				transactionId = null;
			}
		}
	}

	/**
	 * Same 16-bit scheme as the other activities: the hash is cut to a short and made
	 * non-negative, giving 0..32768.
	 */
	public static int getRequestCode() {
		return Math.abs((short) PinManagerActivity.class.hashCode());
	}

}
