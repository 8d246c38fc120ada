/*
 * Confirms and pays for a partner purchase whose details arrive as intent extras. onCreate fixes
 * the amount in PaymentFragment and enables the payment methods, with vPos only when that extra is
 * set. confirm validates the amount, asks for confirmation in the vPos case, then starts
 * LoginActivity. After login, vPos goes through VposAuthTask, VposWebviewActivity and
 * ServiceResultTask; other methods go through PinPushActivity. The returned PIN is stored in
 * pendingPin and sent by PaymentTask on the next onResume. Results are passed back with setResult,
 * carrying the itemId extra on success.
 */
package com.sybevel.postemobilestore.gui.activities.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.service.gateway.invoke.MCommerceService;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.PaymentCallbackTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.StartPaymentTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.data.PaymentRedirect;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.response.StartPaymentResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;

public class GenericPartnerActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmListener {

    private PaymentFragment paymentFragment;

    private TextView titleView;

    /**
     * Set by VposAuthTask when authorisation succeeds and sent to ServiceResultTask once the vPos
     * web page returns.
     */
    private String vposTransactionId;

    /**
     * PIN returned by PinPushActivity, held until onResume, which runs after onActivityResult, so
     * the payment starts with the activity in the foreground.
     */
    private String pendingPin;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_partner_payment);

        setTitle(getIntent().getStringExtra("title"));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(Html.fromHtml(getIntent().getStringExtra("description")));

        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
        // The user cannot edit the amount; it comes from the "importo" extra.
        paymentFragment.setAmountEnabled(false, false);
        // The vPos option is offered only when the "vPos" extra is true; it defaults to false.
        paymentFragment.updatePaymentMethod(true, true, getIntent().getBooleanExtra("vPos", false));
        paymentFragment.setAmount(getIntent().getStringExtra("importo"));

        pendingPin = null;
    }

    @Override protected void onResume() {
        super.onResume();

        if (pendingPin != null) {
            // Picks one of the two method codes depending on whether the PP option is selected.
            String payMethod = paymentFragment.isPpSelected() ? "D032" : "D031";

            MCommerceRequest request = new MCommerceRequest(pendingPin, payMethod, getIntent().getStringExtra("merchant"), getIntent().getStringExtra("product"), paymentFragment.getAmount());

            new PaymentTask().execute(new MCommerceRequest[]{request});

            // Cleared so that a later resume does not send the same payment again.
            pendingPin = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled login or PIN entry, are ignored.
        if (resultCode == RESULT_OK) {
            // Payment permission is checked again after login before any payment step runs.
            if (requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()) {
                if (paymentFragment.isVposSelected()) {
                    // Parameter order: card id, payment type, amount in cents, transaction id,
                    // then the displayed description text.
                    new VposAuthTask(this).execute(new String[]{getIntent().getStringExtra("cardId"), Integer.toString(paymentFragment.getPaymentType()), paymentFragment.getAmountInCents(), getIntent().getStringExtra("transactionId"), titleView.getText().toString()});
                } else {
                    launchPinPush();
                }
            } else if (requestCode == PinPushActivity.getRequestCode()) {
                pendingPin = data.getStringExtra("keyPin");
            } else if (requestCode == VposWebviewActivity.requestCode()) { new ServiceResultTask(this).execute(new String[]{getIntent().getStringExtra("transactionId"), vposTransactionId, Boolean.toString(data.getBooleanExtra("result", false))}); }
        }
    }

    /**
     * Ignores the dialog id; a positive answer starts login, and the call always reports the event
     * as handled.
     */
    @Override public boolean onConfirmed(Serializable id, boolean outcome) {
        if (outcome) { startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode()); }

        return true;
    }

    /**
     * Invalid amounts or disallowed payments stop here without a message from this method; vPos
     * asks for confirmation first, and other methods go straight to login.
     */
    public void confirm(View view) {
        if (paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {
            if (paymentFragment.isVposSelected()) {
                new ConfirmDialogFragment().showWithResIds(getSupportFragmentManager(), null, R.string.confirm, R.string.vposConfirm);
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
            }
        }
    }

    private void launchPinPush() {
        Intent intent = new Intent(this, PinPushActivity.class);
        // The summary is filled from the merchant, the amount and the chosen method's text, in the
        // order the format string expects.
        intent.putExtra("summary", String.format(getString(R.string.summaryGenericPartner), getIntent().getStringExtra("merchant"), paymentFragment.getAmount(), paymentFragment.getPaymentText()));
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", true);

        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    private class PaymentTask extends MCommerceService {

        public PaymentTask() { super(GenericPartnerActivity.this, false); }

        @Override public void onPostExecute(Object raw) { handleResponse((ResponseEnvelope) raw); }

        @Override public void handleResponse(ResponseEnvelope raw) {
            super.handleResponse(raw);

            // Marks success for the caller but does not finish, so the activity stays open after
            // the payment response.
            setResult(RESULT_OK, new Intent().putExtra("itemId", getIntent().getStringExtra("itemId")));
        }
    }

    private class VposAuthTask extends StartPaymentTask {

        public VposAuthTask(BaseActivity activity) { super(activity); }

        @Override public void onPostExecute(ServiceResponse raw) { onVposResult(raw); }

        public void onVposResult(final ServiceResponse raw) {
            super.onPostExecute(raw);

            // The vPos id is stored before the web page is launched, so onActivityResult can pass
            // it to ServiceResultTask later.
            if (!raw.getError()) {
                vposTransactionId = raw.getTransactionId();

                // Takes the redirect URL from the first response in the payment reply and opens it
                // with the vPos request code.
                startActivityForResult(new Intent(GenericPartnerActivity.this, VposWebviewActivity.class).putExtra("url", ((PaymentRedirect) ((StartPaymentResponse) raw).getResponses().get(0)).getRedirectUrl()), VposWebviewActivity.requestCode());
            } else {
                // On error, the whole response is returned to the caller as JSON alongside
                // RESULT_CANCELED, and the user sees its error description.
                setResult(RESULT_CANCELED, new Intent().putExtra("TrustedServiceManagerResponse", new Gson().toJson(raw)));

                new MessageDialog().show(GenericPartnerActivity.this.getSupportFragmentManager(), getString(R.string.confirm), raw.getErrorDescription(), true);
            }
        }
    }

    private class ServiceResultTask extends PaymentCallbackTask {

        public ServiceResultTask(BaseActivity activity) { super(activity); }

        @Override public void onPostExecute(ServiceResponse raw) { onVerified(raw); }

        public void onVerified(ServiceResponse raw) {
            super.onPostExecute(raw);

            if (raw.getError()) {
                setResult(RESULT_CANCELED, new Intent().putExtra("TrustedServiceManagerResponse", new Gson().toJson(raw)));

                new MessageDialog().show(GenericPartnerActivity.this.getSupportFragmentManager(), getString(R.string.confirm), raw.getErrorDescription(), true);
            } else {
                // Only a verified success closes the activity; an error leaves it open behind the
                // dialog.
                setResult(RESULT_OK, new Intent().putExtra("itemId", getIntent().getStringExtra("itemId")));

                finish();
            }
        }
    }
}
