/*
 * Runs the screen for paying a MAV payment slip. The user enters an account number, an 18-digit
 * code, an expiration date, a document reference and an amount, and picks one of two tabs, each
 * hosting a CardSource fragment. confirm validates the inputs and sends the user through a landing
 * page, login and a first PIN screen. Each PIN that comes back is stored in pinCode and acted on
 * in onResume: the first triggers a verification request, whose success opens a second PIN screen,
 * and the second sends the confirmation with the verified transaction id. A VoiceSession can fill
 * the same fields by spoken keys, and tab switches it asks for are deferred through pendingTab.
 */
package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.content.Intent;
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
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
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
import com.sybevel.postemobilestore.service.gateway.invoke.BulletinConfirmService;
import com.sybevel.postemobilestore.service.gateway.invoke.VerificaBollettinoService;
import com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest;
import com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest;
import com.sybevel.postemobilestore.service.model.FeeResponse;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;
import com.sybevel.postemobilestore.toolkit.dialog.DatePickerFragment;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.listener.ScrollCallback;
import com.sybevel.postemobilestore.dialog.VoiceSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BollettinoMavActivity extends BollettinoPermissionActivity
        implements VoiceSession.PaymentController, VoiceSession.VoiceActionHandler, ScrollCallback {
    /**
     * Shared by the date picker callback, which formats with it, and the spoken expiration date,
     * which parses with it, so both use the same day/month/year layout.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private EditText ccNumberInput;
    private EditText holderInput;
    private EditText code18Input;
    private EditText refDocInput;
    private TextView expirationDateView;
    private TextView notifyResultView;
    /**
     * Sent as a Calendar in the verify request. It is updated by the picker callback and by a
     * successfully parsed spoken date.
     */
    private Calendar expirationCalendar;
    /**
     * Set when the PIN screen returns OK; onResume consumes it and sets it back to null so the
     * same PIN is not sent twice.
     */
    private String pinCode;
    /**
     * Response from the verification step. While it is non-null, the next PIN returned goes to the
     * confirmation request instead of a new verification.
     */
    private FeeResponse bollettinoResult;
    private ValidatorList validators;
    private PaymentFragment paymentFragment;
    private VoiceSession voiceHandler;
    /**
     * Fields handed to the voice session, keyed by string codes; refreshFieldMap builds a new map
     * each time it runs.
     */
    private LinkedHashMap<String, Object> fieldMap;
    /**
     * Keys of fieldMap and values of typeCode.
     */
    private final String code1 = "1";
    private final String code8 = "8";
    private final String code9 = "9";
    private final String code10 = "10";
    private final String code11 = "11";
    private final String code12 = "12";
    private FragmentTabHost tabHost;
    public final String forYouLabel = "Per te";
    public final String forOtherLabel = "Per conto di";
    /**
     * Tab label requested by a voice action; onResume switches to it and clears it after a short
     * delay.
     */
    private String pendingTab = "";
    /**
     * Label of the tab chosen by the user or by voice; empty until one is chosen, which
     * refreshFieldMap treats as "no tab yet".
     */
    private String selectedTab = "";
    /**
     * Default key given to the voice session, set by refreshFieldMap from the chosen tab.
     */
    private String typeCode = code1;
    /**
     * Set when the voice "confirmOK" answer triggers confirm; it is forwarded to the PIN screen
     * and cleared by any canceled activity result.
     */
    private boolean confirmed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_bollettino);
        // The payment fragment comes from the layout, so it is looked up by id and configured
        // before any other code uses it.
        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
        paymentFragment.setAmountEnabled(true, true);
        paymentFragment.updatePaymentMethod(true, true, false);

        View tabSx = View.inflate(this, R.layout.tab_sx, tabHost);
        ((TextView) tabSx.findViewById(R.id.label)).setText(R.string.forYou);
        View tabDx = View.inflate(this, R.layout.tab_dx, tabHost);
        ((TextView) tabDx.findViewById(R.id.label)).setText(R.string.forOther);

        // The tab tags are the localized forYou and forOther strings; onTabChanged,
        // refreshFieldMap and the fragment lookups by getCurrentTabTag all depend on these tags.
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        tabHost.addTab(tabHost.newTabSpec(getString(R.string.forYou)).setIndicator(tabSx), BollettinoTabFragment.class,
                null);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.forOther)).setIndicator(tabDx),
                OtherBollettinoFragment.class, null);

        // Hides the views with these three ids. holderInput stays bound, is filled when a contact
        // is loaded and is still sent in the verify request.
        findViewById(R.id.zxing).setVisibility(View.GONE);
        findViewById(R.id.intestatarioBox).setVisibility(View.GONE);
        findViewById(R.id.causaleBox).setVisibility(View.GONE);

        notifyResultView = (TextView) findViewById(R.id.notifyResult);
        ccNumberInput = (EditText) findViewById(R.id.num_cc);
        holderInput = (EditText) findViewById(R.id.intestatario);
        code18Input = (EditText) findViewById(R.id.code18Char);
        refDocInput = (EditText) findViewById(R.id.refDoc);
        expirationDateView = (TextView) findViewById(R.id.expirationDate);
        // getServiceCode compares against this exact text, so the two strings must stay in step.
        notifyResultView.setText("Solo E-mail");

        // Only the account number, the 18-digit code and the document reference are validated
        // here; the expiration date and the holder are not.
        validators = new ValidatorList();
        validators.add(new FieldValidator(this, ccNumberInput, true, R.array.errorCC));
        validators.add(new FieldValidator(this, code18Input, true, R.array.error18digits));
        validators.add(new FieldValidator(this, refDocInput, true, R.array.errorRifDoc));

        // Starts at the current time, so if no date is picked the verify request carries today.
        expirationCalendar = Calendar.getInstance();
        expirationDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerFragment().showWithLimits(BollettinoMavActivity.this, R.string.expirationDate, "", null, null);
            }
        });

        notifyResultView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen notification text comes back in onActivityResult and replaces this
                // label, which changes the code getServiceCode returns.
                startActivityForResult(new Intent(BollettinoMavActivity.this, ServiceNotificationPushActivity.class),
                        ServiceNotificationPushActivity.getRequestCode());
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving requires a certified profile, while loading below does not.
                if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
                    requestContactsPermission(1);
                } else {
                    Toast.makeText(BollettinoMavActivity.this, R.string.needCertified, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestContactsPermission(2);
            }
        });

        // A 17-digit code gets a leading zero to reach 18 characters
        code18Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the field loses focus. For example, the 17 characters
                // "12345678901234567" become "012345678901234567"; any other length is left as
                // typed.
                if (!hasFocus && code18Input.length() == 17) {
                    code18Input.setText("0" + code18Input.getText().toString());
                }
            }
        });

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Turns the tab tag into a label so that voice logic can compare selectedTab with
                // pendingTab cases and currentTab.
                if (tabId.equalsIgnoreCase(getString(R.string.forYou))) {
                    selectedTab = forYouLabel;
                } else if (tabId.equalsIgnoreCase(getString(R.string.forOther))) {
                    selectedTab = forOtherLabel;
                }
            }
        });

        // An intent flagged with voiceActionKey opens the voice session at once.
        if (getIntent().getBooleanExtra("voiceActionKey", false)) {
            startVoiceCommand();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The microphone menu item starts the same voice command as the launch extra.
        if (item.getItemId() == R.id.microphone) {
            startVoiceCommand();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // 125 is the request code confirm uses for the landing page; accepting it moves on to
            // login.
            if (requestCode == 125) {
                startActivityForResult(new Intent(this, LoginActivity.class),
                        LoginActivity.getRequestCode());
            } else if (requestCode == 33) {
                // 33 stores the current account number on the picked contact together with the
                // user id.
                ContactsHelper
                        .saveZennovanValue2(this, intent.getData(), getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), ccNumberInput.getText().toString());
            } else if (requestCode == 34) {
                // 34 reads back an array whose first entry fills the account number and second
                // fills the holder.
                String[] r = ContactsHelper
                        .loadZennovanValue2(this, intent.getData(), getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
                ccNumberInput.setText(r[0]);
                holderInput.setText(r[1]);
            } else if (requestCode == ServiceNotificationPushActivity.getRequestCode()) {
                notifyResultView.setText(intent.getStringExtra("serviceNotification"));
            } else if (requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()) {
                startPinActivity();
            } else if (requestCode == PinPushActivity.getRequestCode()) {
                // Only the PIN is stored here; onResume, which runs after this, does the network
                // step.
                pinCode = intent.getStringExtra("keyPin");
            } else {
                // Any other OK result is passed to the voice session, which receives the
                // recognition requests started through startRecognition.
                if (voiceHandler != null) {
                    voiceHandler.handleResult(requestCode, intent);
                }
            }
        } else if (requestCode == PinPushActivity.getRequestCode()) {
            pinCode = null;
            bollettinoResult = null;
        }
        // Any canceled result clears the voice confirmation flag, including results already
        // handled above.
        if (resultCode == RESULT_CANCELED) {
            confirmed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches clear pinCode so that later resumes do nothing until a new PIN arrives.
        if (pinCode != null) {
            if (bollettinoResult == null) {
                // First PIN: builds the verify request from the form, the amount and the current
                // tab fragment's CardSource data. The calendar is sent, not the displayed text.
                BollettinoVerifyRequest r = new BollettinoVerifyRequest(getServiceCode(),
                        paymentFragment.getAmount(),
                        "247",
                        ccNumberInput.getText().toString(),
                        holderInput.getText().toString(),
                        code18Input.getText().toString(), null,
                        expirationCalendar, refDocInput.getText().toString(),
                        ((CardSource) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()))
                                .buildRequest());
                new BollettinoResultTask(this).execute(r);
                pinCode = null;
            } else {
                // Second PIN: confirms using the transaction id from verification. Unlike the
                // verify request, this one sends the expiration date as displayed text.
                new BulletinConfirmService(this, true, false,
                        false).execute(
                        new BollettinoConfirmRequest(pinCode, getServiceCode(),
                                bollettinoResult.getTransactionId(),
                                paymentFragment.getAmount(),
                                code18Input.getText().toString(), ccNumberInput.getText().toString(), "247", null, null,
                                refDocInput.getText().toString(), expirationDateView.getText().toString()));
                pinCode = null;
                bollettinoResult = null;
            }
        }

        // pendingTab is set by the voice keys "my", "other" and "continueKO", and the switch
        // happens here once the activity is back in front.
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

            // The 50 ms delay gives the newly selected tab's fragment time to attach before
            // refreshFieldMap looks it up by tag; the map and default key are then given to the
            // session, which restarts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshFieldMap();
                    pendingTab = "";
                    if (voiceHandler != null) {
                        voiceHandler.setFields(fieldMap);
                        voiceHandler.setDefaultKey(typeCode);
                    }
                    voiceHandler.begin(false);
                }
            }, 50);
        }
    }

    @Override
    public void onScrollChanged(int id, int year, int month, int dayOfMonth) {
        expirationCalendar.set(Calendar.YEAR, year);
        expirationCalendar.set(Calendar.MONTH, month);
        expirationCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        expirationDateView.setText(dateFormat.format(expirationCalendar.getTime()));
    }

    /**
     * The checks short-circuit in order: tab fragment, field validators, amount, payment allowed.
     * The first failure stops the rest from running.
     */
    public void confirm(View v) {
        if (((CardSource) getSupportFragmentManager()
                .findFragmentByTag(tabHost.getCurrentTabTag())).isValid() && validators
                .validate() && paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {
            // When payments are not remotely locked and the session is valid, a landing page is
            // shown first; with no valid session, login is shown directly.
            if (!paymentFragment.isRemoteConfigPpLocked()) {
                if (SessionUtils.isSessionValid(this)) {
                    Intent intent = new Intent(this, LandingpageActivity.class);
                    intent.putExtra("landingpage", "pmint_lock_bp");
                    intent.setAction("finish_action");
                    startActivityForResult(intent, 125);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            LoginActivity.getRequestCode());
                }
            } else {
                // When payments are remotely locked, a landing page chosen by
                // LandingPage.getStopPmint is shown under request code 125, the same code as the
                // unlocked case.
                Intent intent = new Intent(this, LandingpageActivity.class);
                intent.putExtra("landingpage",
                        LandingPage.getStopPmint(paymentFragment.isRemoteConfigPpLocked()));
                intent.setAction("finish_action");
                startActivityForResult(intent, 125);
            }
        }
    }

    private void startPinActivity() {
        // First PIN screen, with the default summary and both flags false; the second, verified
        // one is opened by BollettinoResultTask.
        Intent i = new Intent(this, PinPushActivity.class);
        i.putExtra("summary", getString(R.string.summaryDefaut));
        i.putExtra("ENCRYPTED", false);
        i.putExtra("DISPOSITIVE", false);
        i.putExtra("voiceActionKey", confirmed);
        startActivityForResult(i, PinPushActivity.getRequestCode());
    }

    public String getServiceCode() {
        // Two choices give four codes. For example, a label still reading "Solo E-mail" with the
        // PP payment selected gives "D069". The verify and confirm requests both call this.
        if (notifyResultView.getText().toString().equals("Solo E-mail")) {
            return paymentFragment.isPpSelected() ? "D069" : "D068";
        } else {
            return paymentFragment.isPpSelected() ? "D067" : "D066";
        }
    }

    /**
     * Each info button opens a dialog with that field's title and a sample image.
     */
    public void showInfo18(View v) {
        new InfoDialog()
                .show(getSupportFragmentManager(), 0, R.string.code18Char, R.drawable.bollettino_code18, false);
    }

    public void showInfoExpire(View v) {
        new InfoDialog()
                .show(getSupportFragmentManager(), 0, R.string.expirationDate, R.drawable.bollettino_mav_scadenza, false);
    }

    public void showInfoDoc(View v) {
        new InfoDialog()
                .show(getSupportFragmentManager(), 0, R.string.refDoc, R.drawable.bollettino_rav_riferimento, false);
    }

    /**
     * Verification call whose result is cast to FeeResponse and passed to handleResponse.
     */
    private class BollettinoResultTask extends VerificaBollettinoService {
        @Override
        public void onPostExecute(Object result) {
            handleResponse((FeeResponse) result);
        }

        public BollettinoResultTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleResponse(FeeResponse result) {
            super.handleResponse(result);
            // Only a successful response is kept; otherwise bollettinoResult stays null and no PIN
            // screen opens.
            if (result.isSuccess()) {
                bollettinoResult = result;
                Intent i = new Intent(BollettinoMavActivity.this, PinPushActivity.class);
                // The summary fills the format string with payee, credit account and fee from the
                // response, plus the amount and payment text. This second PIN screen is opened
                // with both flags true, unlike the first.
                i.putExtra("summary", String
                        .format(getString(R.string.summaryBollettino), bollettinoResult.getNormalizedPayee(),
                                bollettinoResult.getCcCredit(), bollettinoResult.getFee(),
                                paymentFragment.getAmount(), paymentFragment.getPaymentText()));
                i.putExtra("ENCRYPTED", true);
                i.putExtra("DISPOSITIVE", true);
                startActivityForResult(i, PinPushActivity.getRequestCode());
            }
        }
    }

    /**
     * Uptime of the last accepted voice start, used to ignore repeated taps.
     */
    private long lastVoiceTime = 0;
    /**
     * Tab tag recorded when voice starts; onVoiceAction compares it with selectedTab, and
     * "continueOK" and "continueKO" move between them.
     */
    private String currentTab = "";

    private void startVoiceCommand() {
        TrackingHelper.trackClick(this, "android_comandovocale", "microfono");
        // Taps less than 2000 ms after the last accepted one are ignored; uptimeMillis does not
        // jump when the wall clock is changed.
        if (SystemClock.uptimeMillis() - lastVoiceTime > 2000) {
            lastVoiceTime = SystemClock.uptimeMillis();
            // The voice setting defaults to enabled; when it is off, a warning dialog is shown
            // instead.
            if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getString(R.string.voice_command_settings), true)) {
                new MessageDialog()
                        .show(getSupportFragmentManager(),
                                getString(R.string.fp_warning),
                                getString(R.string.voice_command_alert), false);
            } else {
                try {
                    currentTab = tabHost.getCurrentTabTag();
                    refreshFieldMap();
                    // The session is built from the script resource, the current default key and
                    // the freshly built field map; a failure is only printed, which leaves
                    // voiceHandler as it was.
                    voiceHandler = new VoiceSession(this,
                            "/marvin_bollettinomavV2.json",
                            typeCode, this, fieldMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onVoiceAction(String key, String value) {
        // Once a tab is chosen that differs from currentTab, every key except the two continue
        // answers gets an error prompt instead of being applied.
        if (!key.equals("continueKO") && !key.equals("continueOK") &&
                !TextUtils.isEmpty(selectedTab) &&
                !selectedTab.equalsIgnoreCase(currentTab)) {
            voiceHandler.askError();
        } else {
            switch (key) {
                case "my":
                    pendingTab = forYouLabel;
                    break;

                case "other":
                    pendingTab = forOtherLabel;
                    break;

                case "amount":
                    paymentFragment.getAmountField().requestFocus();
                    // For example, "12 virgola 50" becomes "12,50", and "3.0.5" becomes "3,0,5"
                    // and then "3,5" below.
                    value = value.replace("virgola", ",").replace(".", ",").replace(" ", "").replace(":", ",")
                            .replaceAll("[^\\d,]", "");

                    if (value.contains(",0,")) {
                        value = value.replace(",0,", ",");
                    }

                    // Keeps the digits plus at most one separator and two decimals, so "1234,567"
                    // gives "1234,56". The amount is reset to "0,00" first so a value with no
                    // digits leaves zero.
                    Pattern p = Pattern.compile("\\d+(.{0,1}\\d{0,2})");
                    Matcher m = p.matcher(value);
                    paymentFragment.setAmount("0,00");
                    if (m.find()) {
                        paymentFragment.setAmount(m.group());
                    }
                    voiceHandler.askNext();
                    break;
                case "number":
                    // Joins all digit runs, so "12 34 56" fills the account number with "123456".
                    p = Pattern.compile("\\d+");
                    m = p.matcher(value);
                    StringBuilder v = new StringBuilder();

                    while (m.find()) {
                        v.append(m.group());
                    }

                    ccNumberInput.setText(v.toString());
                    voiceHandler.askNext();
                    break;
                case "code18":
                    code18Input.requestFocus();
                    // Same joining as for the account number. The text is set without padding; the
                    // zero-padding listener only runs when the field later loses focus.
                    p = Pattern.compile("\\d+");
                    m = p.matcher(value);
                    v = new StringBuilder();

                    while (m.find()) {
                        v.append(m.group());
                    }

                    code18Input.setText(v.toString().replace(" ", ""));
                    voiceHandler.askNext();
                    break;
                case "expirationDate":
                    expirationDateView.requestFocus();
                    // Spaces and dashes become slashes and a month name becomes two digits, so
                    // "day marzo year" reads "day/03/year". If nothing matches d/m/yyyy, the view
                    // is cleared and the calendar is not changed.
                    value = value.replace(" ", "/").replace("-", "/");
                    value = normalizeMonthName(value);

                    p = Pattern.compile("\\d{1,2}/\\d{1,2}/\\d{4}");
                    m = p.matcher(value);
                    v = new StringBuilder();

                    while (m.find()) {
                        v.append(m.group());
                    }

                    if (v.length() > 0) {
                        try {
                            expirationCalendar.setTime(dateFormat.parse(v.toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    expirationDateView.setText(v.toString());
                    voiceHandler.askNext();
                    break;
                case "document":
                    refDocInput.requestFocus();
                    // Keeps runs of word characters and spaces and then removes the spaces, so "AB
                    // 12-3" gives "AB123".
                    p = Pattern.compile("(\\w* *)*");
                    m = p.matcher(value);
                    v = new StringBuilder();

                    while (m.find()) {
                        v.append(m.group());
                    }

                    refDocInput.setText(v.toString().replace(" ", ""));
                    voiceHandler.askNext();
                    break;
                case "resumeOK":
                    // Marks key "1" as answered in the session's own map before moving on.
                    voiceHandler.getFields().put("1", true);
                    voiceHandler.askNext();
                    break;
                case "resumeKO":
                    // Drops the tab choice and restarts the session from key "1" with a rebuilt
                    // map.
                    typeCode = "1";
                    selectedTab = "";
                    voiceHandler.setDefaultKey(typeCode);
                    refreshFieldMap();
                    voiceHandler.setFields(fieldMap);
                    voiceHandler.begin(false);
                    break;
                case "continueKO":
                    // Rejects the tab change: onResume switches back to the tab recorded when
                    // voice started.
                    pendingTab = currentTab;
                    break;
                case "continueOK":
                    // Accepts the tab change and restarts the session with the map for that tab.
                    currentTab = selectedTab;
                    refreshFieldMap();
                    voiceHandler.setDefaultKey(typeCode);
                    voiceHandler.setFields(fieldMap);
                    voiceHandler.begin(false);
                    break;
                case "confirmKO":
                    break;
                case "confirmOK":
                    // The flag is set before confirm runs, so startPinActivity forwards it.
                    // confirm is posted 50 ms later with a null view, which it does not read.
                    confirmed = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            confirm(null);
                        }
                    }, 50);
                    break;
                default:
                    // Other keys reach the tab fragment only when it is an
                    // OtherBollettinoFragment; on the first tab they are dropped.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                    if (fragment instanceof OtherBollettinoFragment) {
                        ((VoiceSession.VoiceActionHandler) fragment).onVoiceAction(key, value);
                    }
                    break;
            }
        }
    }

    @Override
    public void startRecognition(Intent i, int requestCode) {
        startActivityForResult(i, requestCode);
    }


    /**
     * Replaces the first Italian month name found, checked January to December, with its two-digit
     * number; text with no month name is returned unchanged.
     */
    private String normalizeMonthName(String input) {
        if (input.contains("gennaio")) {
            return input.replace("gennaio", "01");
        } else if (input.contains("febbraio")) {
            return input.replace("febbraio", "02");
        } else if (input.contains("marzo")) {
            return input.replace("marzo", "03");
        } else if (input.contains("aprile")) {
            return input.replace("aprile", "04");
        } else if (input.contains("maggio")) {
            return input.replace("maggio", "05");
        } else if (input.contains("giugno")) {
            return input.replace("giugno", "06");
        } else if (input.contains("luglio")) {
            return input.replace("luglio", "07");
        } else if (input.contains("agosto")) {
            return input.replace("agosto", "08");
        } else if (input.contains("settembre")) {
            return input.replace("settembre", "09");
        } else if (input.contains("ottobre")) {
            return input.replace("ottobre", "10");
        } else if (input.contains("novembre")) {
            return input.replace("novembre", "11");
        } else if (input.contains("dicembre")) {
            return input.replace("dicembre", "12");
        } else {
            return input;
        }
    }

    private void refreshFieldMap() {
        // A new LinkedHashMap is built each time, so keys stay in insertion order.
        fieldMap = new LinkedHashMap<>();
        // With no tab chosen, typeCode is "1" and key "1" is added first with the value false,
        // until "resumeOK" sets it to true. With "Per te", typeCode is "8" and there is no key
        // "1".
        if (selectedTab.isEmpty() || selectedTab.equalsIgnoreCase(forYouLabel)) {
            typeCode = code8;
            if (selectedTab.isEmpty()) {
                typeCode = code1;
                fieldMap.put("1", !selectedTab.isEmpty());
            }
            fieldMap.put("8", ccNumberInput);
            fieldMap.put("9", code18Input);
            fieldMap.put("10", expirationDateView);
            fieldMap.put("11", refDocInput);
            fieldMap.put("12", paymentFragment.getAmountField());
        } else if (selectedTab.equalsIgnoreCase(forOtherLabel)) {
            // With "Per conto di", the fragment's own fields come before keys 8 to 12 and typeCode
            // becomes "2". If the current fragment is of another type, the map stays empty and
            // typeCode is unchanged.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment instanceof OtherBollettinoFragment) {
                typeCode = "2";
                OtherBollettinoFragment frag = (OtherBollettinoFragment) fragment;
                fieldMap.putAll(frag.getFieldsByKey());
                fieldMap.put(code8, ccNumberInput);
                fieldMap.put(code9, code18Input);
                fieldMap.put(code10, expirationDateView);
                fieldMap.put(code11, refDocInput);
                fieldMap.put(code12, paymentFragment.getAmountField());
            }
        }
    }

    @Override
    public VoiceSession getVoiceSession() {
        return voiceHandler;
    }
}
