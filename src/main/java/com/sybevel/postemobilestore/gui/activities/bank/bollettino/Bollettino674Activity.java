/*
 * Runs the screen that collects a payment slip's account number, 18-digit code, amount and payer
 * data, then pays it in two PIN-guarded steps. confirm validates the form and routes through a
 * landing page and login; the login result opens the first PIN screen, whose result stores pin.
 * Because Android calls onActivityResult before onResume, onResume then sends the verify request.
 * A successful BollettinoTask keeps the FeeResponse and opens a second PIN screen, whose PIN makes
 * the next onResume send the confirm request. Voice commands fill the same fields through a
 * VoiceSession, which is given a map of string keys to fields built by rebuildPaymentParams.
 */
package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.dialog.VoiceSession;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.core.ServiceNotificationPushActivity;
import com.sybevel.postemobilestore.gui.activities.post.fragment.BollettinoTabFragment;
import com.sybevel.postemobilestore.gui.activities.post.fragment.OtherBollettinoFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.listeners.CardSource;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.gateway.invoke.BulletinConfirmService;
import com.sybevel.postemobilestore.service.gateway.invoke.VerificaBollettinoService;
import com.sybevel.postemobilestore.service.model.FeeResponse;
import com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest;
import com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bollettino674Activity extends BollettinoPermissionActivity
        implements VoiceSession.PaymentController, VoiceSession.VoiceActionHandler {
    private EditText code18Input;
    private EditText numCcInput;
    private EditText intestatarioInput;
    private TextView notifyResultView;
    /**
     * Holds the PIN returned by PinPushActivity until onResume uses it. onResume clears it after
     * each request so the request is not sent again on the next resume.
     */
    private String pin;
    private FragmentTabHost tabHost;
    private PaymentFragment paymentFragment;
    /**
     * Non-null only after a successful verification. It makes the next PIN lead to the confirm
     * request instead of another verification.
     */
    private FeeResponse bollettinoResult;
    private ValidatorList validators;
    /**
     * Label of the tab last chosen by the user or by voice. An empty value means no tab has been
     * chosen yet, which rebuildPaymentParams and onVoiceAction treat as the default "for you"
     * case.
     */
    private String selectedTab = "";
    /**
     * Tab requested by a voice action. onResume applies it and clears it to empty inside its
     * delayed runnable.
     */
    private String pendingTab = "";
    private VoiceSession voiceSession;
    /**
     * Default key handed to VoiceSession. rebuildPaymentParams sets it to "1" when no tab is
     * chosen, "8" for the own tab and "2" for the other-party tab.
     */
    private String payMode = "1";
    /**
     * Maps voice keys to input fields in insertion order. rebuildPaymentParams replaces it with a
     * new map on each call.
     */
    private LinkedHashMap<String, Object> paymentParams;
    /**
     * Marks a payment started by voice. It is passed to the first PIN screen and cleared on any
     * cancelled activity result.
     */
    private boolean voiceTriggered = false;
    /**
     * Uptime in milliseconds of the last accepted voice start. startVoiceCommand uses it to ignore
     * repeated starts within 2000 ms.
     */
    private long lastVoiceTime = 0;
    private String currentTab = "";

    /**
     * Same strings as the literal keys put into paymentParams: "1" for the tab-choice flag, "8"
     * for the account field, "9" for the 18-digit code field and "10" for the amount field.
     */
    private final String keyDefault = "1";
    private final String keyNumCc = "8";
    private final String keyCode18 = "9";
    private final String keyAmount = "10";

    /**
     * These final String fields hold constant values, so they count as constant expressions and
     * can serve as switch case labels in onResume and onVoiceAction.
     */
    public final String forYouLabel = "Per te";
    public final String forOtherLabel = "Per conto di";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_bollettino);

        // The payment fragment is part of the layout. It supplies amount, payment method and the
        // checks used by confirm.
        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
        paymentFragment.setAmountEnabled(true, true);
        paymentFragment.updatePaymentMethod(true, true, false);

        // tabHost has not been assigned yet, so View.inflate gets a null parent and returns the
        // inflated layout itself, which becomes the tab indicator.
        View innerLayoutLeft = View.inflate(this, R.layout.tab_sx, tabHost);
        ((TextView) innerLayoutLeft.findViewById(R.id.label)).setText(R.string.forYou);

        View innerLayoutRight = View.inflate(this, R.layout.tab_dx, tabHost);
        ((TextView) innerLayoutRight.findViewById(R.id.label)).setText(R.string.forOther);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        // Tab tags are the localized forYou and forOther strings, and the tab-change listener
        // below compares tab ids against the same strings.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.forYou)).setIndicator(innerLayoutLeft),
                BollettinoTabFragment.class, null);

        tabHost.addTab(
                tabHost.newTabSpec(getString(R.string.forOther)).setIndicator(innerLayoutRight),
                OtherBollettinoFragment.class, null);

        // Hides the scanner and the holder, expiry, reference and reason boxes, which this form
        // does not use.
        findViewById(R.id.zxing).setVisibility(View.GONE);
        findViewById(R.id.intestatarioBox).setVisibility(View.GONE);
        findViewById(R.id.expirationDateBox).setVisibility(View.GONE);
        findViewById(R.id.refDocBox).setVisibility(View.GONE);
        findViewById(R.id.causaleBox).setVisibility(View.GONE);

        code18Input = (EditText) findViewById(R.id.code18Char);
        notifyResultView = (TextView) findViewById(R.id.notifyResult);
        numCcInput = (EditText) findViewById(R.id.num_cc);
        intestatarioInput = (EditText) findViewById(R.id.intestatario);

        // getServiceCode compares against this exact text, and the notification-choice result
        // replaces it.
        notifyResultView.setText("Solo E-mail");

        // Both the account number and the 18-digit code are required, and each has its own error
        // message array.
        validators = new ValidatorList();
        validators.add(new FieldValidator(this, numCcInput, true, R.array.errorCC));
        validators.add(new FieldValidator(this, code18Input, true, R.array.error18digits));

        notifyResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Bollettino674Activity.this, ServiceNotificationPushActivity
                        .class), ServiceNotificationPushActivity.getRequestCode());
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a certified profile may save the account number to a contact; any other
                // profile only gets a toast.
                if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile())
                    requestContactsPermission(1);
                else
                    Toast.makeText(Bollettino674Activity.this,
                            R.string.needCertified, Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContactsPermission(2);
            }
        });

        code18Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Pads a 17-character code with a leading zero when the field loses focus, so
                // "12345678901234567" becomes "012345678901234567", 18 characters.
                if (!hasFocus && code18Input.length() == 17)
                    code18Input.setText("0" + code18Input.getText().toString());
            }
        });

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Matches ignoring case against the tab tags set above; a tag matching neither
                // leaves selectedTab unchanged.
                if (tabId.equalsIgnoreCase(getString(R.string.forYou))) {
                    selectedTab = forYouLabel;
                } else if (tabId.equalsIgnoreCase(getString(R.string.forOther))) {
                    selectedTab = forOtherLabel;
                }
            }
        });
        // A caller can pass voiceActionKey=true to open voice input as soon as the screen is
        // created.
        if (getIntent().getBooleanExtra("voiceActionKey", false))
            startVoiceCommand();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The microphone menu item starts the same voice flow as the launch extra.
        if (item.getItemId() == R.id.microphone) {
            startVoiceCommand();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results advance the flow; the else branch handles only a cancelled or
        // failed PIN screen.
        if (resultCode == RESULT_OK) {
            // 125 is the request code confirm uses for the landing page, and its OK result leads
            // to login.
            if (requestCode == 125) {
                startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity
                        .getRequestCode());
            } else if (requestCode == 33) {
                // 33 saves the typed account number into the chosen contact under the current user
                // id.
                ContactsHelper.saveZennovanValue2(this, data.getData(), getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), numCcInput.getText().toString());
            } else if (requestCode == 34) {
                // 34 reads the account number and holder name back from the chosen contact, as
                // elements 0 and 1 of the returned array.
                final String[] values = ContactsHelper.loadZennovanValue2(this, data.getData(),
                        getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
                numCcInput.setText(values[0]);
                intestatarioInput.setText(values[1]);
            } else if (requestCode == ServiceNotificationPushActivity.getRequestCode()) {
                notifyResultView.setText(data.getStringExtra("serviceNotification"));
            } else if (requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()) {
                startPinPush();
            } else if (requestCode == PinPushActivity.getRequestCode())
                pin = data.getStringExtra("keyPin");
            else if (voiceSession != null) {
                voiceSession.handleResult(requestCode, data);
            }
        } else if (requestCode == PinPushActivity.getRequestCode()) {
            pin = null;
            bollettinoResult = null;
        }
        // Any cancelled result, including PIN or recognition, ends the voice-triggered state.
        if (resultCode == RESULT_CANCELED)
            voiceTriggered = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pin and bollettinoResult pair works as a two-stage state: pin with no result sends
        // verify, and pin with a result sends confirm.
        if (pin != null) {
            if (bollettinoResult == null) {
                // Builds the verify request from the service code, amount, the fixed "674" type,
                // account number and code. The payer part comes from the current tab's fragment
                // through its CardSource buildRequest.
                final BollettinoVerifyRequest request = new BollettinoVerifyRequest(getServiceCode(),
                        paymentFragment.getAmount(), "674", numCcInput.getText().toString(),
                        null, code18Input.getText().toString(), null, null, null, ((CardSource) getSupportFragmentManager()
                        .findFragmentByTag(tabHost.getCurrentTabTag()))
                        .buildRequest());
                new BollettinoTask(this).execute(request);
                pin = null;
            } else {

                // Confirms using the PIN and the transaction id from the verification, re-reading
                // amount, code and account from the fields.
                final BollettinoConfirmRequest request = new BollettinoConfirmRequest(pin,
                        getServiceCode(), bollettinoResult.getTransactionId(), paymentFragment.getAmount(),
                        code18Input.getText().toString(), numCcInput.getText().toString(), "674"
                        , null, null, null, null);
                new BulletinConfirmService(this, true, false, false).execute(request);

                pin = null;
                bollettinoResult = null;
            }
        }

        // Applies a tab switch requested by voice; "my", "other" and "continueKO" fill pendingTab.
        if (!pendingTab.isEmpty()) {
            switch (pendingTab) {
                case forYouLabel:
                    tabHost.setCurrentTab(0);
                    selectedTab = forYouLabel;
                    currentTab = forYouLabel;
                    break;

                case forOtherLabel:
                    tabHost.setCurrentTab(1);
                    selectedTab = forOtherLabel;
                    currentTab = forOtherLabel;
                    break;

                default:
                    break;
            }

            // rebuildPaymentParams looks up the current tab's fragment by tag, so the rebuild and
            // session restart run in a 50 ms posted runnable rather than right after
            // setCurrentTab.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rebuildPaymentParams();
                    pendingTab = "";
                    if (voiceSession != null) {
                        voiceSession.setFields(paymentParams);
                        voiceSession.setDefaultKey(payMode);
                    }
                    voiceSession.begin(false);
                }
            }, 50);

        }
    }

    public void confirm(View view) {
        // Checks run in order and stop at the first failure: the current tab's fragment, the two
        // required fields, the amount, then whether payment is allowed.
        if (((CardSource) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).isValid() &&
                validators.validate() && paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {
            // When the fragment's remote-config lock is off, a valid session shows the
            // "pmint_lock_bp" landing page under code 125. An invalid session goes straight to
            // login.
            if (!paymentFragment.isRemoteConfigPpLocked()) {
                if (SessionUtils.isSessionValid(this)) {
                    final Intent intent = new Intent(this, LandingpageActivity.class);
                    intent.putExtra("landingpage", "pmint_lock_bp");
                    intent.setAction("finish_action");
                    startActivityForResult(intent, 125);
                } else
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity
                            .getRequestCode());
            } else {
                // When the lock is on, the landing page comes from LandingPage.getStopPmint, under
                // the same code 125.
                final Intent intent = new Intent(this, LandingpageActivity.class);
                intent.putExtra("landingpage", LandingPage.getStopPmint(paymentFragment.isRemoteConfigPpLocked()));
                intent.setAction("finish_action");
                startActivityForResult(intent, 125);
            }
        }
    }

    /**
     * Opens the first PIN screen with the default summary and both ENCRYPTED and DISPOSITIVE
     * false. The second PIN screen opened by BollettinoTask sets both to true.
     */
    private void startPinPush() {
        final Intent intent = new Intent(this, PinPushActivity.class);
        intent.putExtra("summary", getString(R.string.summaryDefaut));
        intent.putExtra("ENCRYPTED", false);
        intent.putExtra("DISPOSITIVE", false);
        intent.putExtra("voiceActionKey", voiceTriggered);

        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    /**
     * Chooses among four codes by notification choice and payment type. With "Solo E-mail" and
     * isPpSelected true the result is "D028", and with another notification and isPpSelected false
     * it is "D025".
     */
    public String getServiceCode() {
        if (notifyResultView.getText().toString().equals("Solo E-mail")) {
            if (paymentFragment.isPpSelected())
                return "D028";
            return "D027";
        } else {
            if (paymentFragment.isPpSelected())
                return "D026";
            return "D025";
        }
    }

    public void showInfo18(View view) {
        new InfoDialog().show(getSupportFragmentManager(), 0, R.string.code18Char, R.drawable.bollettino_code18, false);
    }

    /**
     * Verifies the slip through VerificaBollettinoService and, on success, opens the PIN screen
     * that authorizes the confirm step.
     */
    private class BollettinoTask extends VerificaBollettinoService {

        public BollettinoTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onPostExecute(Object o) {
            // Casts the task result to FeeResponse and routes it through handleResponse.
            handleResponse((FeeResponse) o);
        }

        @Override
        public void handleResponse(FeeResponse fee) {
            super.handleResponse(fee);

            // On failure only the superclass handling runs, bollettinoResult stays null, and no
            // PIN screen opens.
            if (fee.isSuccess()) {
                bollettinoResult = fee;

                final Intent intent = new Intent(Bollettino674Activity.this, PinPushActivity
                        .class);
                // The summary shows payee, credited account, fee, amount and payment text from the
                // verification and the payment fragment.
                intent.putExtra("summary", String.format(getString(R.string.summaryBollettino),
                        bollettinoResult.getNormalizedPayee(),
                        bollettinoResult.getCcCredit(),
                        bollettinoResult.getFee(),
                        paymentFragment.getAmount(),
                        paymentFragment.getPaymentText()));
                intent.putExtra("ENCRYPTED", true);
                intent.putExtra("DISPOSITIVE", true);
                startActivityForResult(intent, PinPushActivity.getRequestCode());
            }
        }
    }

    private void startVoiceCommand() {
        // The click is tracked on every call, including calls ignored by the 2-second guard.
        TrackingHelper.trackClick(this, "android_comandovocale", "microfono");
        if (SystemClock.uptimeMillis() - lastVoiceTime > 2000) {
            lastVoiceTime = SystemClock.uptimeMillis();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The preference defaults to true. When it is false, a warning dialog replaces the
            // voice session.
            boolean ask_confirmation = prefs.getBoolean(getString(R.string.voice_command_settings), true);
            if (ask_confirmation) {

                try {
                    // Records the tab on screen when voice starts; onVoiceAction compares
                    // selectedTab with it.
                    currentTab = tabHost.getCurrentTabTag();
                    rebuildPaymentParams();

                    // Creates a new session from the bundled JSON script with the current default
                    // key and field map. If construction throws, the trace is printed and
                    // voiceSession keeps its previous value.
                    voiceSession = new VoiceSession(this, "/marvin_bollettino674V2.json", payMode, this, paymentParams);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new MessageDialog().show(getSupportFragmentManager(), getString(R.string.fp_warning),
                        getString(R.string.voice_command_alert), false);
            }
        }
    }

    @Override
    public void onVoiceAction(String action, String param1) {
        // Actions are handled only when they are continue answers, when no tab has been chosen, or
        // when the chosen tab matches currentTab. Otherwise the session is told to report an
        // error.
        if (action.equals("continueKO") || action.equals("continueOK") || TextUtils.isEmpty(selectedTab) || selectedTab.equalsIgnoreCase(currentTab)) {
            switch (action) {
                case "amount":
                    paymentFragment.getAmountField().requestFocus();
                    // Normalizes spoken amounts. For example "12 virgola 50" becomes "12 , 50",
                    // then "12,50" after removing spaces, and the final filter keeps only digits
                    // and commas.
                    String editable = param1.replace("virgola", ","). //sostituisco virgola
                            replace(".", ",").//sostituisco punto
                            replace(" ", "").//sostituisco spazi
                            replace(":", ",").//sostituisco due punti
                            replaceAll("[^\\d,]", "");//tolgo tutto
                    // Drops a spurious zero between two commas, so "5,0,50" becomes "5,50".
                    if (editable.contains(",0,")) {
                        editable = editable.replace(",0,", ",");
                    }
                    // Takes the first run of digits, with at most one separator and two decimals,
                    // so "12,505" yields "12,50". With no digits the amount stays at "0,00".
                    final Matcher matcherImporto = Pattern.compile("\\d+(.{0,1}\\d{0,2})").matcher(editable);
                    paymentFragment.setAmount("0,00");
                    if (matcherImporto.find()) {
                        final String amount = matcherImporto.group();
                        paymentFragment.setAmount(amount);
                    }
                    voiceSession.askNext();

                    break;

                case "number":
                    // Joins every digit run in the spoken text, so "12 34 56" fills the account
                    // field with "123456".
                    final Matcher matcherNumber = Pattern.compile("\\d+").matcher(param1);
                    StringBuilder builder = new StringBuilder();
                    while (matcherNumber.find()) {
                        final String amount = matcherNumber.group();
                        builder.append(amount);
                    }
                    numCcInput.setText(builder.toString());
                    voiceSession.askNext();
                    break;

                case "code18":
                    code18Input.requestFocus();
                    StringBuilder code18Builder = new StringBuilder();
                    // Builds the 18-digit code the same way, by joining all digit runs; the
                    // focus-loss padding applies when the field later loses focus.
                    Matcher matcher = Pattern.compile("\\d+").matcher(param1);
                    while (matcher.find()) {
                        final String amount = matcher.group();
                        code18Builder.append(amount);
                    }
                    code18Input.setText(code18Builder.toString().replace(" ", ""));
                    voiceSession.askNext();
                    break;


                case "confirmOK":
                    // Marks the flow as voice-started before confirm runs, so startPinPush passes
                    // it to the PIN screen.
                    voiceTriggered = true;

                    Handler handlerConfirmOK = new Handler();

                    handlerConfirmOK.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // confirm does not use its View argument, so null is passed.
                            confirm(null);
                        }
                    }, 50);
                    break;

                case "confirmKO":

                    break;

                case "resumeOK":
                    // Key "1" is the tab-choice flag that rebuildPaymentParams adds as false when
                    // no tab is chosen. Setting it true lets the session move on.
                    voiceSession.getFields().put("1", true);
                    voiceSession.askNext();
                    break;

                case "resumeKO":
                    // Returns to the no-tab-chosen state and restarts the session with a newly
                    // built field map.
                    payMode = "1";
                    selectedTab = "";
                    voiceSession.setDefaultKey(payMode);
                    rebuildPaymentParams();
                    voiceSession.setFields(paymentParams);
                    voiceSession.begin(false);

                    break;

                case "continueOK":
                    // Accepts the chosen tab as current, then rebuilds the fields for that tab and
                    // restarts the session.
                    currentTab = selectedTab;
                    rebuildPaymentParams();
                    voiceSession.setDefaultKey(payMode);
                    voiceSession.setFields(paymentParams);
                    voiceSession.begin(false);

                    break;
                case "continueKO":
                    // Asks onResume to switch back to the tab that was current when voice began.
                    pendingTab = currentTab;

                    break;

                case "my":
                    // Voice tab choices are stored here and applied by onResume, which switches
                    // the tab and restarts the session.
                    pendingTab = forYouLabel;

                    break;

                case "other":
                    pendingTab = forOtherLabel;

                    break;

                default:
                    // Other actions go to the other-party tab's fragment and are dropped when that
                    // tab is not showing.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                    if (fragment instanceof OtherBollettinoFragment)
                        ((VoiceSession.VoiceActionHandler) fragment).onVoiceAction(action, param1);
                    break;
            }

        } else {
            voiceSession.askError();
        }


    }

    @Override
    public void startRecognition(Intent intent, int requestcode) {
        // VoiceSession starts recognition through this activity, so its result comes back through
        // the last branch of onActivityResult.
        startActivityForResult(intent, requestcode);
    }

    private void rebuildPaymentParams() {
        paymentParams = new LinkedHashMap<>();

        // With no tab chosen, payMode is "1" and key "1" is added as false, since selectedTab is
        // empty there. With the own tab chosen, payMode is "8" and key "1" is left out.
        if (selectedTab.isEmpty() || selectedTab.equalsIgnoreCase(forYouLabel)) {
            if (!selectedTab.isEmpty()) {
                payMode = "8";
            } else {
                payMode = "1";
                paymentParams.put("1", !selectedTab.isEmpty());
            }
            paymentParams.put("8", numCcInput);
            paymentParams.put("9", code18Input);
            paymentParams.put("10", paymentFragment.getAmountField());
        } else if (selectedTab.equalsIgnoreCase(forOtherLabel)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            // If the tab's fragment is not an OtherBollettinoFragment, the map stays empty and
            // payMode keeps its previous value.
            if (fragment instanceof OtherBollettinoFragment) {
                payMode = "2";

                OtherBollettinoFragment receiverFragment = (OtherBollettinoFragment) fragment;
                // The fragment's fields go in first, so they come before keys "8", "9" and "10" in
                // the map's order.
                paymentParams.putAll(receiverFragment.getFieldsByKey());
                paymentParams.put("8", numCcInput);
                paymentParams.put("9", code18Input);
                paymentParams.put("10", paymentFragment.getAmountField());

            }
        }
    }

    /**
     * Returns null until startVoiceCommand has created a session.
     */
    @Override
    public VoiceSession getVoiceSession() {
        return voiceSession;
    }
}
