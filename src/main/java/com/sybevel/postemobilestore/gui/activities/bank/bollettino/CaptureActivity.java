package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * <b>CaptureActivity</b> class is used to scan the qrcode of movement bulletin.
 * After the reading of code, the result is returned to the calling activity.
 */
public class CaptureActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
	
	/**
	 * The only permission this screen needs. The same array also looks up the camera popup in
	 * remote config.
	 */
	private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
	private ZXingScannerView scannerView;
	private boolean cameraErrorShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity_layout);
		scannerView = (ZXingScannerView) findViewById(R.id.zXingScannerView);
		// The scanner starts hidden. onResume and onPause touch the camera only while the view is
		// VISIBLE, so the camera stays closed until permission handling shows the view.
		setScannerVisible(false);
		// A popup in remote config for this permission fills the base class's rationale fields.
		// When it is null, the base defaults stay.
		PermissionPopup popup = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), cameraPermissions);
		if (popup != null) {
			showRationale = true;
			rationaleImageUrl = popup.getImage_url();
			rationaleTitle = popup.getTitle();
			rationaleMessage = popup.getMessage();
			positiveLabel = popup.getOk_button();
			negativeLabel = popup.getCancel_button();
		}
		snackbarDuration = 0;
		messageResId = R.string.permissionMessageCamera;
		rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		setPermissionsAndRequest(cameraPermissions);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Check if scanner view is not disabled (because of missing permissions)
			if (scannerView.getVisibility() == View.VISIBLE) {
				// Register ourselves as a handler for scan results.
				scannerView.setResultHandler(this);

				// Start camera on resume
				scannerView.startCamera();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Hiding the scanner after a failed start means onPause skips stopCamera and later
			// resumes do not retry the camera.
			setScannerVisible(false);
			// The flag limits the error toast to once per activity instance, however many times
			// the screen resumes.
			if (!cameraErrorShown) {
				Toast.makeText(this, getString(R.string.cameraError), Toast.LENGTH_SHORT).show();
				cameraErrorShown = true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (scannerView.getVisibility() == View.VISIBLE) {
				// Stop camera on pause
				scannerView.stopCamera();
			}
		} catch (Exception e) {
			// Ignore exceptions (won't do anything, and cannot try to disable the scanner because it
			// is useless (an exception is prompted for sure if this will throw)
			e.printStackTrace();
		}
	}

	@Override
	protected void handlePermissionResult(boolean denied) {
		if (denied) {
			finish();
		}
		// Otherwise show the scanner and let the base class go on
		else {
			// The view must be visible before the next onResume, or the camera is never started.
			setScannerVisible(true);
			super.handlePermissionResult(false);
		}
	}

	private void setScannerVisible(boolean visible) {
		if (visible) {
			scannerView.setVisibility(View.VISIBLE);
		} else {
			scannerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts the decoded value under "RESULT_SCAN" with RESULT_OK and then closes, so the caller
	 * gets a single scan result.
	 */
	@Override
	public void handleResult(Result rawResult) {
		Intent intent = new Intent();
		intent.putExtra("RESULT_SCAN", rawResult.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
