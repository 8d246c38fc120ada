/*
 * Runs a fixed-price ATAC ticket payment. The payment fragment shows a locked amount. confirm
 * starts login, a successful login starts the PIN push screen, and the PIN it returns is kept in
 * pendingPin. The next onResume sends an MCommerceService request with that PIN and clears the
 * field. The steps must happen in this order: confirm, login result, PIN result, resume.
 * pendingPin is the only state shared between the result callback and onResume.
 */
package com.sybevel.postemobilestore.gui.activities.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;

public class AtacActivity extends BaseActivity {

    /**
     * Non-null only between a successful PIN result and the following onResume; null means there
     * is nothing to send.
     */
    private String pendingPin;
    private PaymentFragment paymentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_partner_payment);

        ((TextView) findViewById(R.id.title)).setText(R.string.partnerTitleAtac);

        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
        paymentFragment.setAmountEnabled(false, false);
        paymentFragment.updatePaymentMethod(true, true, false);
        // Matches the literal "1,50" that onResume sends, so the amount shown in the summary
        // equals the amount charged.
        paymentFragment.setAmount("1,50");

        pendingPin = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the PIN arrives in onActivityResult; the payment is sent once the activity is visible again
        if (pendingPin != null) {
            // The stop code depends only on isPpSelected: D032 when it is true, D031 otherwise.
            String stop = paymentFragment.isPpSelected() ? "D032" : "D031";
            new MCommerceService(this, false).execute(
                    new MCommerceRequest(pendingPin, stop, "ATAC", "BIT", "1,50")
            );
            // Clearing the PIN stops later resumes, such as after rotation or returning from
            // another screen, from sending the payment again.
            pendingPin = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Payment permission is checked again after login; if it now fails, the flow stops
            // silently and no PIN screen opens.
            if (requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()) {
                startPinPush();
            } else if (requestCode == PinPushActivity.getRequestCode()) {
                pendingPin = data.getStringExtra("keyPin");
            }
        }
    }

    /**
     * Starts the payment only when the amount validates and payment is allowed; the rest of the
     * flow continues in onActivityResult.
     */
    public void confirm(View view) {
        if (paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {
            startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
        }
    }

    private void startPinPush() {
        Intent intent = new Intent(this, PinPushActivity.class);
        // The summary format is filled in with the partner name, the fragment's amount and the
        // payment method text.
        intent.putExtra("summary", String.format(
                getString(R.string.summaryGenericPartner),
                "ATAC",
                paymentFragment.getAmount(),
                paymentFragment.getPaymentText()));
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", true);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }
}
