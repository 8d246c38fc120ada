/*
 * Adds a loyalty card or coupon: the user enters a name and a code, or reads the code with the
 * ZXing scanner view, which is shown and started only once the camera permission is granted.
 * Submitting validates both fields and opens LoginActivity for a result. Only a RESULT_OK from it
 * starts CouponSubmitTask with the account iccid, the session client id, the card id, the code
 * text, the name and the scanned barcode format. If the response has no error, the task clears
 * secure mode, shows a confirmation dialog and sets an OK result.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.zxing.Result;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.AddLoyaltyCardTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.CardSummary;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CardCouponAddActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

	private EditText nameField, codeField;
	private ZXingScannerView scannerView;
	private ValidatorList validators;
	private CardSummary cardData;
	/**
	 * Name of the barcode format from the last scan, e.g. QR_CODE. It stays null when the code was
	 * typed in, and it is passed as the task's last argument.
	 */
	private String scannedCode;
	/**
	 * Limits the camera-error toast to one showing per activity instance.
	 */
	private boolean cameraErrorShown;
	private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_coupon_add);

		cardData = (CardSummary) getIntent().getSerializableExtra("card");
		codeField = (EditText) findViewById(R.id.enterCode);

		nameField = (EditText) findViewById(R.id.loyaltyName);
		// Card id 89 leaves the name editable and focused. Any other id fills in the card's name
		// and removes the key listener so the user cannot type over it.
		if (cardData.getCardId() == 89) {
			nameField.requestFocus();
		} else {
			nameField.setText(cardData.getCardName());
			nameField.setKeyListener(null);
		}

		validators = new ValidatorList();
		validators.add(new FieldValidator(this, nameField, true, 0));
		validators.add(new FieldValidator(this, codeField, true, 0));

		ImageView logoImage = (ImageView) findViewById(R.id.cardCoupon);
		// Picasso fetches the logo asynchronously from the server's http base plus a fixed path
		// ending in the card id and .png.
		String logoUrl = ServerEndpoints.getInstance(this).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + cardData.getCardId() + ".png";

		Picasso.with(this).load(logoUrl).into(logoImage);

		scannerView = (ZXingScannerView) findViewById(R.id.zXingScannerView);

		// The scanner starts hidden; handlePermissionResult shows and starts it only when the
		// permission was not denied.
		setScannerActive(false);

		PermissionPopup permissionPopupItem = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), CAMERA_PERMISSIONS);
		if (permissionPopupItem != null) {
			showRationale = true;
			rationaleImageUrl = permissionPopupItem.getImage_url();
			rationaleTitle = permissionPopupItem.getTitle();
			rationaleMessage = permissionPopupItem.getMessage();
			positiveLabel = permissionPopupItem.getOk_button();
			negativeLabel = permissionPopupItem.getCancel_button();
		}
		snackbarDuration = 0;
		messageResId = R.string.permissionMessageCamera;
		rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		setPermissionsAndRequest(CAMERA_PERMISSIONS);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Both conditions must hold. A cancelled login or a different request code leaves the form
		// as it is and sends nothing.
		if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {

			try {

				String phoneNumberHash = getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid();
				String subscriberId = getApp().getSession().getClientId();
				String cardId = Integer.toString(cardData.getCardId());
				// Despite its name, type holds the typed or scanned code text; the format name
				// travels separately as scannedCode.
				String type = codeField.getText().toString();
				String name = nameField.getText().toString();

				new CouponSubmitTask().execute(new String[]{phoneNumberHash, subscriberId, cardId, type, name, scannedCode});

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	}

	@Override
	protected void handlePermissionResult(boolean denied) {
		// Scanner visibility is updated before the base class handles the permission result.
		setScannerActive(!denied);
		super.handlePermissionResult(denied);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// Visibility records whether the permission was granted, so the camera restarts only
			// in that case. On failure the scanner is hidden and the toast is shown once.
			if (scannerView.getVisibility() == View.VISIBLE) {

				scannerView.setResultHandler(this);

				scannerView.startCamera();
			}

		} catch (Exception e) {
			e.printStackTrace();
			setScannerActive(false);
			if(!cameraErrorShown){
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

				scannerView.stopCamera();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	public void handleResult(Result rawResult) {

		codeField.setText(rawResult.getText());
		// The camera stops after the first result, so later frames cannot overwrite the field; it
		// restarts on the next resume while the scanner is visible.
		scannedCode = rawResult.getBarcodeFormat().toString();

		try {

			if (scannerView.getVisibility() == View.VISIBLE) {

				scannerView.stopCamera();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	private void setScannerActive(boolean active) {

		if (active) {

			scannerView.setVisibility(View.VISIBLE);

			try {

				if (scannerView.getVisibility() == View.VISIBLE) {

					scannerView.setResultHandler(this);

					scannerView.startCamera();
				}

			} catch (Exception e) {

				e.printStackTrace();

			}

		} else {
			scannerView.setVisibility(View.GONE);
		}

	}

	public void addCard(View v) {

		if (!validators.validate()) {
			return;
		}

		// Login happens only after validation passes, and the actual submission waits for its
		// result in onActivityResult.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, LoginActivity.getRequestCode());
	}

	private class CouponSubmitTask extends AddLoyaltyCardTask {

		CouponSubmitTask() {
			super(CardCouponAddActivity.this);
		}

		@Override
		public void onPostExecute(Object response) {
			// Delegates to handleResponse, which runs the base task's onPostExecute first and only
			// then acts on success. An error response triggers nothing further here.
			handleResponse((ServiceResponse) response);
		}

		public void handleResponse(ServiceResponse response) {

			super.onPostExecute(response);

			if (!response.getError()) {

				PMApp app = (PMApp) getApplication();
				app.setSecureMode(false);

				new MessageDialog().show(getSupportFragmentManager(),
						getString(R.string.resultTitle),
						getResources().getString(R.string.couponAdded), true);

				// The result carries synchronizeSimObjects set to false; the activity itself is
				// not finished here.
				setResult(RESULT_OK, new Intent().putExtra("synchronizeSimObjects", false));

			}

		}
	}

}
