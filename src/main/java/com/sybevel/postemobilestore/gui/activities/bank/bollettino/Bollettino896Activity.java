/*
 * Drives payment of a type-896 postal bill: the user enters the 18-character code and account
 * number (typed, read from a scan result or loaded from a contact), sets an amount and payment
 * method, and confirms. Confirming walks through a chain of activities: landing page (request
 * 125), login, then a PIN screen. Their results arrive in onActivityResult, and the returned PIN
 * key is acted on in onResume. The first PIN triggers a verification call, and a successful
 * response opens a second PIN screen. The second PIN sends the confirmation, with pinKey and
 * bollettinoResult telling the two steps apart.
 */
package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.core.ServiceNotificationPushActivity;
import com.sybevel.postemobilestore.gui.activities.post.fragment.BollettinoTabFragment;
import com.sybevel.postemobilestore.gui.activities.post.fragment.LegacyBollettinoFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.listeners.CardSource;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.gateway.invoke.BulletinConfirmService;
import com.sybevel.postemobilestore.service.gateway.invoke.VerificaBollettinoService;
import com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest;
import com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest;
import com.sybevel.postemobilestore.service.model.FeeResponse;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

/**
 * Activity for the 896 bill flow, built on the contacts-permission base activity whose
 * requestContactsPermission codes drive the save and load buttons.
 */
@Deprecated
public class Bollettino896Activity extends BollettinoPermissionActivity {

    private PaymentFragment paymentFragment;
    private FragmentTabHost tabHost;
    private EditText ccNumberInput;
    private EditText holderInput;
    private EditText code18CharInput;
    private TextView notifyResultText;
    private ValidatorList validators;
    /**
     * PIN key returned by PinPushActivity; set only in onActivityResult and consumed and nulled in
     * onResume, so each PIN triggers at most one service call.
     */
    private String pinKey;
    /**
     * Successful verification response; null means the next PIN starts verification, non-null
     * means it confirms using this response's transaction id.
     */
    private FeeResponse bollettinoResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_bollettino);

        // Amount entry is enabled, and the payment method offer is configured through three flags
        // that this code does not interpret.
        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
        paymentFragment.setAmountEnabled(true, true);
        paymentFragment.updatePaymentMethod(true, true, false);

        // Custom indicator views for the two tabs, labelled "for you" and "for others", used when
        // the tabs are added below.
        View tabContent1 = View.inflate(this, R.layout.tab_sx, tabHost);
        TextView tabContent1Text = (TextView) tabContent1.findViewById(R.id.label);
        tabContent1Text.setText(R.string.forYou);
        View tabContent2 = View.inflate(this, R.layout.tab_dx, tabHost);
        TextView tabContent2Text = (TextView) tabContent2.findViewById(R.id.label);
        tabContent2Text.setText(R.string.forOther);

        // qui prendo il tabHost e lo formatto
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // inizializzo il tabHost.  Setup , imposta il layout tabs + realtabcontent
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // tolgo il divider tra i tab
        tabHost.getTabWidget().setDividerDrawable(null);

        // mette i fragment che introduce nelle tabs
        tabHost.addTab(
                tabHost.newTabSpec(getString(R.string.forYou)).setIndicator(tabContent1),
                BollettinoTabFragment.class, null);

        // Both tab fragments are read back as CardSource via the current tab tag in confirm and
        // onResume, so any fragment added here must implement CardSource.
        tabHost.addTab(
                tabHost.newTabSpec(getString(R.string.forOther)).setIndicator(tabContent2),
                LegacyBollettinoFragment.class, null);

        // Holder, expiry, reference document and reason fields are hidden, leaving only the code
        // and account number for the 896 form.
        findViewById(R.id.intestatarioBox).setVisibility(View.GONE);
        findViewById(R.id.expirationDateBox).setVisibility(View.GONE);
        findViewById(R.id.refDocBox).setVisibility(View.GONE);
        findViewById(R.id.causaleBox).setVisibility(View.GONE);

        code18CharInput = (EditText) findViewById(R.id.code18Char);
        notifyResultText = (TextView) findViewById(R.id.notifyResult);
        ccNumberInput = (EditText) findViewById(R.id.num_cc);
        holderInput = (EditText) findViewById(R.id.intestatario);
        // This exact literal is compared in getServiceCode, so the initial text and that check
        // must stay identical.
        notifyResultText.setText("Solo E-mail");

        // Only the account number and the 18-character code are validated here; the amount and
        // card fields are checked separately in confirm.
        validators = new ValidatorList();
        validators.add(new FieldValidator(this, ccNumberInput, true, R.array.errorCC));
        validators.add(new FieldValidator(this, code18CharInput, true, R.array.error18digits));

        //onclick on #notifyResulText
        notifyResultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Bollettino896Activity.this, ServiceNotificationPushActivity.class), ServiceNotificationPushActivity.getRequestCode());
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving to a contact is allowed only for certified profiles; others get a toast
                // and no permission request.
                if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
                    requestContactsPermission(1);
                } else {
                    Toast.makeText(Bollettino896Activity.this, R.string.needCertified, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContactsPermission(2);
            }
        });

        code18CharInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // pad a 17-digit code with a leading zero
                    if (code18CharInput.length() == 17) {
                        // A 17-character entry such as 12345678901234567 becomes
                        // 012345678901234567, giving the 18 characters the field expects; other
                        // lengths are left untouched.
                        code18CharInput.setText("0" + code18CharInput.getText().toString());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled PIN screen resets both steps, so the next PIN starts again from verification
        // instead of confirming a stale result.
        if (resultCode != RESULT_OK) {
            if (requestCode == PinPushActivity.getRequestCode()) {
                pinKey = null;
                bollettinoResult = null;
            }

            return;
        }

        // Request 125 is the landing page started from confirm; returning from it always leads on
        // to login.
        if (requestCode == 125) {
            startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
        } else if (requestCode == 1) {
            try {
                String qrCode = data.getStringExtra("SCAN_RESULT");

                // The scan string is cut at fixed positions: 18 characters of code, a 12-character
                // account number, a four-digit integer amount and two decimals. Parsing the amount
                // as an integer drops leading zeros, so "0012" with decimals "50" becomes 12 and
                // 50. A null intent, a short string or non-numeric digits all end in the toast.
                code18CharInput.setText(qrCode.substring(2, 20));
                ccNumberInput.setText(qrCode.substring(22, 34));

                Integer code = Integer.parseInt(qrCode.substring(40, 44));
                paymentFragment.setAmountValue(code.toString());
                paymentFragment.setDecimal(qrCode.substring(44, 46));
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.barcode_error), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 33) {
            Uri contactData = data.getData();
            // Stores the current account number on the picked contact, keyed by the logged-in
            // user's id.
            ContactsHelper.saveZennovanValue2(this, contactData, getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), ccNumberInput.getText().toString());

        } else if (requestCode == 34) {
            Uri contactData = data.getData();

            // Loads the stored values for the picked contact and user; index 0 is the account
            // number and index 1 the holder name.
            String[] details = ContactsHelper.loadZennovanValue2(this, contactData, getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
            ccNumberInput.setText(details[0]);
            holderInput.setText(details[1]);
        } else if (requestCode == ServiceNotificationPushActivity.getRequestCode()) {
            notifyResultText.setText(data.getStringExtra("serviceNotification"));
        } else if (requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()) {
            // After login the first PIN screen opens only if the payment method is still allowed.
            startPinPushActivity();
        } else if (requestCode == PinPushActivity.getRequestCode()) {
            // Only stored here; the service call happens in onResume, which runs after this result
            // is delivered.
            pinKey = data.getStringExtra("keyPin");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pinKey != null) {
            // First PIN: verify the bill with the chosen service code, amount, account, code and
            // the current tab's card request; PaymentLookupTask handles the reply.
            if (bollettinoResult == null) {
                BollettinoVerifyRequest request = new BollettinoVerifyRequest(getServiceCode(),
                        paymentFragment.getAmount(), "896", ccNumberInput.getText().toString(), null,
                        code18CharInput.getText().toString(), null, null, null, ((CardSource) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).buildRequest());
                new PaymentLookupTask(this).execute(request);

                pinKey = null;
            } else {
                // Second PIN: confirm using the transaction id from verification and the current
                // field values, then clear both fields so the flow restarts.
                new BulletinConfirmService(this, true, false, false).execute(new BollettinoConfirmRequest(pinKey,
                        getServiceCode(), bollettinoResult.getTransactionId(), paymentFragment.getAmount(),
                        code18CharInput.getText().toString(), ccNumberInput.getText().toString(), "896",
                        null, null, null, null));

                pinKey = null;
                bollettinoResult = null;
            }
        }
    }

    public void confirm(View v) {
        // All four checks must pass (current tab's card data, field validators, amount and payment
        // permission) before anything is started.
        if (((CardSource) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).isValid()
                && validators.validate() && paymentFragment.validateAmount()
                && paymentFragment.checkPaymentAllowed()) {
            // When not remotely locked, a valid session goes through the landing page, which leads
            // to login on return; without a session, login is started directly. When locked, a
            // stop landing page is shown instead, also under code 125.
            if (!paymentFragment.isRemoteConfigPpLocked()) {
                if (SessionUtils.isSessionValid(this)) {
                    Intent intent = new Intent(this, LandingpageActivity.class);
                    intent.putExtra("landingpage", "pmint_lock_bp");
                    intent.setAction("finish_action");
                    startActivityForResult(intent, 125);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
                }
            } else {
                Intent intent = new Intent(this, LandingpageActivity.class);
                intent.putExtra("landingpage", LandingPage.getStopPmint(paymentFragment.isRemoteConfigPpLocked()));
                intent.setAction("finish_action");
                startActivityForResult(intent, 125);
            }
        }
    }

    private void startPinPushActivity() {
        Intent intent = new Intent(this, PinPushActivity.class);
        intent.putExtra("summary", getString(R.string.summaryDefaut));
        intent.putExtra("ENCRYPTED", false);
        intent.putExtra("DISPOSITIVE", false);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    // Service code chosen by notification type and account type
    public String getServiceCode() {
        // Four codes: email-only notification with the prepaid option gives D028, otherwise D027;
        // any other notification choice gives D026 with prepaid, otherwise D025.
        if (notifyResultText.getText().toString().equals("Solo E-mail")) {
            return (paymentFragment.isPpSelected()) ? "D028" : "D027";
        } else {
            return (paymentFragment.isPpSelected()) ? "D026" : "D025";
        }
    }

    public void showInfo18(View v) {
        new InfoDialog().show(getSupportFragmentManager(), 0, R.string.code18Char, R.drawable.bollettino_code18, false);
    }

    public void showZxing(View v) {
    }

    private class PaymentLookupTask extends VerificaBollettinoService {
        @Override
        public void onPostExecute(Object o) {
            // The generic result is cast to FeeResponse, so the verification service must deliver
            // that type.
            handleResponse((FeeResponse) o);
        }

        public PaymentLookupTask(BaseActivity activityBase) {
            super(activityBase);
        }

        @Override
        public void handleResponse(FeeResponse res) {
            super.handleResponse(res);

            // On success the response is kept for the confirmation step, and a second PIN screen
            // opens showing fee, payee, credited account, amount and payment method. Unlike the
            // first PIN, it is flagged encrypted and dispositive.
            if (res.isSuccess()) {
                bollettinoResult = res;

                Intent intent = new Intent(Bollettino896Activity.this, PinPushActivity.class);
                intent.putExtra("summary", String.format(getString(R.string.summaryBollettino),
                        bollettinoResult.getFee(), bollettinoResult.getNormalizedPayee(),
                        bollettinoResult.getCcCredit(), paymentFragment.getAmount(),
                        paymentFragment.getPaymentText()));
                intent.putExtra("ENCRYPTED", true);
                intent.putExtra("DISPOSITIVE", true);
                startActivityForResult(intent, PinPushActivity.getRequestCode());
            }
        }
    }
}
