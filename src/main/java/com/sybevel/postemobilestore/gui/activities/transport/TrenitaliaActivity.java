/*
 * Pays a Trenitalia reservation with an amount and reservation code entered by the user. confirm
 * may first stop uncertified profiles with a dialog that leads to MainActivity. Otherwise it
 * validates the inputs and opens a landing page (request 125) or the login screen. Back from the
 * landing page, login starts. A successful login opens the PIN push screen, the returned PIN is
 * stored in pendingPin, and onResume sends the payment. The reservation code and amount are read
 * from the views at send time.
 */
package com.sybevel.postemobilestore.gui.activities.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

public class TrenitaliaActivity extends BaseActivity {

    /**
     * Set by the PIN result and consumed, then cleared, by the next onResume.
     */
    private String pendingPin;

    private PaymentFragment paymentFragment;
    private EditText reservationCode;
    private FieldValidator reservationValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trenitalia);

        reservationCode = (EditText) findViewById(R.id.reservationCode);
        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);

        reservationValidator = new FieldValidator(this, reservationCode, true, 0);

        // Unlike a fixed-price partner, the amount is editable here and is validated in confirm.
        paymentFragment.setAmountEnabled(true, true);
        paymentFragment.updatePaymentMethod(true, true, false);

        pendingPin = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingPin != null) {
            new MCommerceService(this, false).execute(
                    new MCommerceRequest(pendingPin,
                            paymentFragment.isPpSelected() ? "D032" : "D031",
                            "TRENITALIA",
                            reservationCode.getText().toString(),
                            paymentFragment.getAmount()));
            // Cleared so that a later resume does not submit the same payment twice.
            pendingPin = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // 125 must match the request code used for both landing-page launches in confirm;
            // changing one without the other breaks the flow.
            if (requestCode == 125) { // back from the landing page
                startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
            } else if (requestCode == LoginActivity.getRequestCode()) {
                // After login, the PIN step starts directly; payment permission was already
                // checked in confirm before the login or landing page was opened.
                startPinPush();
            } else if (requestCode == PinPushActivity.getRequestCode()) {
                pendingPin = data.getStringExtra("keyPin");
            }
        }
    }

    public void confirm(View view) {
        try {
            // The certification check only applies when the remote lock is on and identity is
            // certified; an account whose profile is not certified gets a dialog and the payment
            // stops there.
            if (paymentFragment.isRemoteConfigPpLocked() && isIdentityCertified()) {
                if (!getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
                    new MessageDialog().show(getSupportFragmentManager(), "Acme Store", getString(R.string.dal_1_ottobre), true,
                            new MessageDialog.ConfirmListener() {
                        @Override
                        public void onConfirmed() {
                            // Confirming the dialog opens MainActivity; this activity stays on the
                            // back stack.
                            startActivity(new Intent(TrenitaliaActivity.this, MainActivity.class));
                        }
                    });
                    return;
                }
            }
        } catch (Exception e) {
            // on failure the check is skipped and the normal payment flow goes on
        }

        // The checks short-circuit left to right, so if the amount fails, the reservation code is
        // not validated and no error is shown for it.
        if (paymentFragment.validateAmount() && reservationValidator.validate() && paymentFragment.checkPaymentAllowed()) {
            if (!paymentFragment.isRemoteConfigPpLocked()) {
                // With a valid session the landing page comes first and login follows on its OK
                // result; without one, login opens directly and the landing page is skipped.
                if (SessionUtils.isSessionValid(this)) {
                    Intent webIntent = new Intent(this, LandingpageActivity.class);
                    webIntent.putExtra("landingpage", "pmint_lock_bp");
                    webIntent.setAction("finish_action");
                    startActivityForResult(webIntent, 125);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
                }
            } else {
                Intent webIntent = new Intent(this, LandingpageActivity.class);
                // In this branch isRemoteConfigPpLocked() is true, so getStopPmint always receives
                // true here.
                webIntent.putExtra("landingpage", LandingPage.getStopPmint(paymentFragment.isRemoteConfigPpLocked()));
                webIntent.setAction("finish_action");
                startActivityForResult(webIntent, 125);
            }
        }
    }

    /**
     * Shows a static information dialog; it does not affect the payment state.
     */
    public void infoClick(View view) {
        new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.postoclickInfo), false);
    }

    private void startPinPush() {
        Intent intent = new Intent(this, PinPushActivity.class);
        // The summary format is filled in with the partner name, the entered amount and the
        // payment method text.
        intent.putExtra("summary", String.format(
                getString(R.string.summaryGenericPartner),
                "TRENITALIA",
                paymentFragment.getAmount(),
                paymentFragment.getPaymentText()));
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", true);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }
}
