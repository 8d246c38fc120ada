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
 * Runs a TELEPARK payment whose request content is "RIC" followed by the targaOrNum field. confirm
 * validates the amount and payment method and starts login for a result. After a successful login,
 * and a second payment check, the PIN screen opens. Its PIN is stored, then sent once from
 * onResume as an MCommerceRequest, and cleared. Because onActivityResult runs before onResume,
 * sending follows right after the PIN screen returns.
 */
public class TeleparkRechargeActivity extends BaseActivity {

    /**
     * The layout's embedded payment fragment, which provides the amount, the payment choice and
     * its text.
     */
    private PaymentFragment paymentFragment;
    /**
     * Holds a PIN only from the PIN result until the next onResume; resetting it there stops a
     * repeat send on later resumes.
     */
    private String pinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.telepark_recharge);

        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);

        paymentFragment.setAmountEnabled(true, true);
        paymentFragment.updatePaymentMethod(true, true, false);

        pinCode = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(pinCode != null){
            // For example, a field holding AB123 gives the content "RIC AB123".
            String content = String.format("RIC %1$s", ((EditText) findViewById(R.id.targaOrNum)).getText().toString());
            // The OTP type code is chosen only by whether isPpSelected is true.
            String otpType = (paymentFragment.isPpSelected() ? "D032" : "D031");

            MCommerceRequest request = new MCommerceRequest(pinCode, otpType, "TELEPARK", content, paymentFragment.getAmount());
            new MCommerceService(this, false).execute(request);

            pinCode = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves the flow idle and pinCode null, so confirm must be pressed
        // again.
        if(resultCode == RESULT_OK){
            // The payment is checked again after login, before the PIN is asked for.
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
        // The summary fills a string resource with the service name, amount and payment text; the
        // boolean extras are read by PinPushActivity.
        pinIntent.putExtra("summary", String.format(getString(R.string.summaryGenericPartner),"TELEPARK", paymentFragment.getAmount(), paymentFragment.getPaymentText()));
        pinIntent.putExtra("ENCRYPTED", true);
        pinIntent.putExtra("DISPOSITIVE", true);

        startActivityForResult(pinIntent, PinPushActivity.getRequestCode());
    }
}
