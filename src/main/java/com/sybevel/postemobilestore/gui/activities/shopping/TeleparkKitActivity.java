package com.sybevel.postemobilestore.gui.activities.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * Runs a TELEPARK payment for a kit in three steps. confirm checks the amount and the payment
 * method, then starts login for a result. A successful login that still passes the payment check
 * opens the PIN screen. The returned PIN waits in pinCode until onResume, which sends one
 * MCommerceRequest built from the cap and targa fields and then clears the PIN. Android delivers
 * onActivityResult before onResume, so the request goes out as soon as the PIN screen closes.
 */
public class TeleparkKitActivity extends BaseActivity {

    /**
     * The fragment embedded in the layout, which supplies the amount, the chosen payment method
     * and its display text.
     */
    private PaymentFragment paymentFragment;
    /**
     * Non-null only between a PIN result and the next onResume; clearing it there means a later
     * resume cannot send the same request twice.
     */
    private String pinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.telepark_kit);

        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);

        paymentFragment.setAmountEnabled(true, true);
        paymentFragment.updatePaymentMethod(true, true, false);

        pinCode = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(pinCode != null){
            // The content is "PARK" and the two field texts, each preceded by one space: fields X1
            // and Y2 give "PARK X1 Y2".
            String content = String.format("PARK %1$s %2$s", ((EditText) findViewById(R.id.cap)).getText().toString(), ((EditText) findViewById(R.id.targa)).getText().toString());
            // The OTP type code depends only on whether isPpSelected reports true.
            String otpType = (paymentFragment.isPpSelected() ? "D032" : "D031");

            MCommerceRequest request = new MCommerceRequest(pinCode, otpType, "TELEPARK", content, paymentFragment.getAmount());
            new MCommerceService(this, false).execute(request);

            pinCode = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login or PIN screen leaves pinCode null, so nothing is sent and the user has
        // to confirm again.
        if(resultCode == RESULT_OK){
            // The payment check is repeated after login, before the PIN is requested.
            if(requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()) {
                requestPin();
            }else if(requestCode == PinPushActivity.getRequestCode()) {
                pinCode = data.getStringExtra("keyPin");
            }
        }
    }

    public void confirm(View view) {
        if (paymentFragment.validateAmount())
            if(paymentFragment.checkPaymentAllowed())
                startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
    }

    public void infoClick(View v){
        new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.postoclickInfo), false);
    }

    private void requestPin(){
        Intent pinIntent = new Intent(this, PinPushActivity.class);
        // The summary formats the service name, amount and payment text into a string resource;
        // the two boolean extras are passed on to PinPushActivity as they are.
        pinIntent.putExtra("summary", String.format(getString(R.string.summaryGenericPartner),"TELEPARK", paymentFragment.getAmount(), paymentFragment.getPaymentText()));
        pinIntent.putExtra("ENCRYPTED", true);
        pinIntent.putExtra("DISPOSITIVE", true);

        startActivityForResult(pinIntent, PinPushActivity.getRequestCode());
    }
}
