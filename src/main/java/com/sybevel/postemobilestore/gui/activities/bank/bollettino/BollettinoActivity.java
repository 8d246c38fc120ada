/*
 * Runs a bill-payment screen where two tabs choose whose behalf the payment is for, shared fields
 * hold the account number, 18-digit code and amount, and an optional voice session fills them in.
 * Payment moves through a chain of activity results: confirm() validates and opens a landing page
 * or login, a successful login leads to the PIN screen, and the returned PIN waits in pendingPin
 * until onResume sends a verify request or, once a verify response is held in pendingRequest, a
 * confirm request. Voice actions either write fields directly or set pendingTab, which onResume
 * applies before rebuilding the voice field map.
 */
package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.content.Intent;
import android.net.Uri;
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
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.service.gateway.invoke.BulletinConfirmService;
import com.sybevel.postemobilestore.service.gateway.invoke.VerificaBollettinoService;
import com.sybevel.postemobilestore.service.model.FeeResponse;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.dialog.VoiceSession;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the voice session's payment controller and action handler, and as the listener for a
 * yes/no confirm dialog.
 */
public class BollettinoActivity extends BollettinoPermissionActivity implements VoiceSession.PaymentController, VoiceSession.VoiceActionHandler, ConfirmDialogFragment.ConfirmListener{
    private ValidatorList validators;
    private EditText numCcEdit;
    private EditText code18Edit;
    private EditText intestatarioEdit;
    private PaymentFragment paymentFragment;
    /**
     * Successful verify response kept between the two PIN prompts; while it is non-null, the next
     * PIN submitted in onResume sends a confirm request instead of a verify request.
     */
    private FeeResponse pendingRequest;
    /**
     * PIN returned by PinPushActivity and consumed in onResume, which clears it after sending a
     * request so a later resume does not send it again.
     */
    private String pendingPin;
    private FragmentTabHost tabHost;
    /**
     * The two tag strings are compile-time constants, so onResume can use them as switch labels;
     * buildFormFields compares against the same literal values.
     */
    public final String forYouTag = "Per te";
    public final String forOtherTag = "Per conto di";
    private TextView notifyResultView;
    /**
     * Tab requested by a voice action and applied in onResume; an empty string means no tab change
     * is waiting.
     */
    private String pendingTab = "";
    private VoiceSession voiceSession;
    /**
     * Tab last chosen through the tab listener or a voice action; an empty string means none has
     * been chosen yet, which buildFormFields treats as the first voice stage.
     */
    private String currentTab = "";
    //dinamic params for Voice session
    private String paymentMode = "1";
    private LinkedHashMap<String, Object> formFields;
    /**
     * Sent to the PIN screen as voiceActionKey and cleared whenever any started activity is
     * cancelled.
     */
    private boolean voiceConfirmed = false;
    /**
     * Uptime in milliseconds of the last voice start that got past the debounce check in
     * startVoiceCommand.
     */
    private long lastVoiceTime = 0;
    /**
     * Tab captured when a voice session starts; onVoiceAction rejects actions once the user has
     * moved to a different tab.
     */
    private String selectedTab = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_bollettino);
        // The payment fragment is declared in the layout and looked up by id; amount entry is
        // enabled here.
        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
        paymentFragment.setAmountEnabled(true, true);
        paymentFragment.updatePaymentMethod(true, true, false);

        // Custom indicator views for the two tabs, labelled from string resources.
        View tabForYou = View.inflate(this,R.layout.tab_sx,tabHost);
        TextView base0 = tabForYou.findViewById(R.id.label);
        base0.setText(R.string.forYou);

        View tabOthers = View.inflate(this,R.layout.tab_dx,tabHost);
        TextView base = tabOthers.findViewById(R.id.label);
        base.setText(R.string.forOther);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        // Tab ids are the localized strings, and the change listener below maps them back to the
        // fixed tags forYouTag and forOtherTag.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.forYou)).setIndicator(tabForYou), BollettinoTabFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.forOther)).setIndicator(tabOthers), OtherBollettinoFragment.class, null);

        //nasconde i campi intestatario, scadenza, riferimento documento e causale
        findViewById(R.id.intestatarioBox).setVisibility(View.GONE);
        findViewById(R.id.expirationDateBox).setVisibility(View.GONE);
        findViewById(R.id.refDocBox).setVisibility(View.GONE);
        findViewById(R.id.causaleBox).setVisibility(View.GONE);

        notifyResultView = (TextView) findViewById(R.id.notifyResult);
        numCcEdit = (EditText) findViewById(R.id.num_cc);
        code18Edit = (EditText) findViewById(R.id.code18Char);
        intestatarioEdit = (EditText) findViewById(R.id.intestatario);

        // The starting text doubles as the marker getServiceCode checks to see whether the
        // notification choice is still unchanged.
        notifyResultView.setText("Solo E-mail");

        // Both the account number and the 18-digit code are checked by validators.validate()
        // inside confirm().
        validators = new ValidatorList();
        validators.add(new FieldValidator(this, numCcEdit, true, R.array.errorCC));
        validators.add(new FieldValidator(this, code18Edit, true, R.array.error18digits));

        //in modalità qrcode chiede il permesso della fotocamera
        String mode = getIntent().getStringExtra("mode");
        // Camera permission is requested only when the launching intent's mode extra is exactly
        // "qrcode".
        if(mode != null && mode.equals("qrcode"))
            requestCameraPermission(3);

        notifyResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            startActivityForResult(new Intent(BollettinoActivity.this, ServiceNotificationPushActivity.class), ServiceNotificationPushActivity.getRequestCode());
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a contact needs a certified profile; other users only see a toast.
                if(getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()){
                    requestContactsPermission(1);
                }
                else
                    Toast.makeText(BollettinoActivity.this, R.string.needCertified, Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContactsPermission(2);
            }
        });

        code18Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Left-pads a 17-character code with a zero when focus leaves it, so
                // "12345678901234567" becomes "012345678901234567"; other lengths stay as typed.
                if(!hasFocus && code18Edit.length() == 17)
                    code18Edit.setText("0"+code18Edit.getText().toString());
            }
        });

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // A tab id that matches neither string leaves currentTab unchanged.
                if(tabId.equalsIgnoreCase(getString(R.string.forYou)))
                    currentTab = forYouTag;
                else if(tabId.equalsIgnoreCase(getString(R.string.forOther)))
                    currentTab = forOtherTag;
            }
        });

        //se richiesto dall'intent avvio il comando vocale
        if(getIntent().getBooleanExtra("voiceActionKey", false))
            startVoiceCommand();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The microphone menu item starts the same voice flow the intent extra can trigger in
        // onCreate.
        if(item.getItemId() == R.id.microphone){
            startVoiceCommand();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        // A PIN waiting here means the PIN screen just returned; with no stored verify response it
        // is the first PIN, so verification runs and pendingRequest is filled on success.
        if(pendingPin != null){
            if (pendingRequest == null){
                // The current tab's fragment must implement CardSource; it adds its own part of
                // the request through buildRequest().
                com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest request = new com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest(getServiceCode(), paymentFragment.getAmount(), "896",
                        numCcEdit.getText().toString(),
                        null,
                        code18Edit.getText().toString(),
                        null,null, null,
                        ((CardSource) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).buildRequest());
                new BollettinoCheckTask(this).execute(request);
                pendingPin = null;
            }else{
                // Second stage: the confirm request reuses the transaction id from the stored
                // verify response, and both pending values are then cleared.
                com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest request = new com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest(pendingPin, getServiceCode(),
                        pendingRequest.getTransactionId(), paymentFragment.getAmount(),
                        code18Edit.getText().toString(),
                        numCcEdit.getText().toString(),
                        "896", null, null, null, null);
                new BulletinConfirmService(this, true, false, false).execute(request);
                pendingPin = null;
                pendingRequest = null;
            }
        }
        // Applies a tab chosen by voice, updating currentTab and selectedTab as well, since
        // changing tabs in code alone does not set them the way the user's choice would.
        if(!pendingTab.isEmpty()){
            switch (pendingTab){
                case forYouTag:
                    tabHost.setCurrentTab(0);
                    currentTab = forYouTag;
                    selectedTab = forYouTag;
                    break;
                case forOtherTag:
                    tabHost.setCurrentTab(1);
                    currentTab = forOtherTag;
                    selectedTab = forOtherTag;
                    break;
            }

            // The field rebuild and voice restart run 50 ms later, after the tab switch has had
            // time to take effect, because buildFormFields looks up the current tab's fragment.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buildFormFields();
                    pendingTab = "";
                    if(voiceSession != null) {
                        voiceSession.setFields(formFields);
                        voiceSession.setDefaultKey(paymentMode);
                        voiceSession.begin(false);
                    }
                }
            }, 50);
        }
    }

    @Override
    public boolean onConfirmed(Serializable some, boolean yesNo) {
        // A yes answer opens the app-store page of a barcode scanner app, with request code 2.
        if (yesNo)
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")), 2);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // Code 125 is the landing page started by confirm(); an OK result there goes on to
            // login.
            if(requestCode == 125) {
                startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
                return;
            }
            else{
                // Codes 33 and 34 return a contact Uri: 33 saves the account number against the
                // user id, 34 reads back the number and holder name.
                if (requestCode == 33) {
                    ContactsHelper.saveZennovanValue2(this, intent.getData(), getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), numCcEdit.getText().toString());
                }
                else if (requestCode == 34) {
                    String[] array = ContactsHelper.loadZennovanValue2(this, intent.getData(), getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
                    numCcEdit.setText(array[0]);
                    intestatarioEdit.setText(array[1]);
                }
                else if(requestCode == ServiceNotificationPushActivity.getRequestCode()){
                    notifyResultView.setText(intent.getStringExtra("serviceNotification"));
                }
                else if (requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed()){
                    startPinPush();
                }
                else if(requestCode == PinPushActivity.getRequestCode()){
                    // The PIN is only stored here; onResume sends the matching request.
                    pendingPin = intent.getStringExtra("keyPin");
                }
                else if(requestCode == PinPushActivity.getRequestCode()){
                    pendingPin = null;
                    pendingRequest = null;
                }
                else if (voiceSession != null)
                    voiceSession.handleResult(requestCode, intent);
            }

            // Every OK result except code 125 reaches this point, and a RESULT_SCAN extra is
            // parsed at fixed offsets: characters 2–19 become the code, 22–33 the account number,
            // 40–43 the whole units and 44–45 the decimals.
            if (intent != null) {
                String contents = intent.getStringExtra("RESULT_SCAN");

                if (contents != null) {
                    try {
                        if (code18Edit != null) {
                            code18Edit.setText(contents.substring(2, 20));
                        }

                        if (numCcEdit != null) {
                            numCcEdit.setText(contents.substring(22, 34));
                        }

                        // parseInt drops leading zeros, so "0012" sets the amount to "12"; a
                        // string too short or not numeric throws and ends in the error toast.
                        Integer numberAsString = Integer.parseInt(contents.substring(40, 44));
                        paymentFragment.setAmountValue(numberAsString.toString());
                        paymentFragment.setDecimal(contents.substring(44, 46));

                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.barcode_error), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }

        // Any cancel drops the voice confirmation, and a cancelled PIN screen also drops both
        // pending values, so the next attempt starts again with verification.
        if(resultCode == RESULT_CANCELED) {
            voiceConfirmed = false;
            if(requestCode == PinPushActivity.getRequestCode()){
                pendingPin = null;
                pendingRequest = null;
            }
        }
    }

    /**
     * Verification task whose result, cast to FeeResponse, is passed straight to handleResponse.
     */
    private class BollettinoCheckTask extends VerificaBollettinoService {
        public BollettinoCheckTask(BaseActivity context) {
            super(context);
        }
        @Override
        public void onPostExecute(Object result) {
            handleResponse((FeeResponse) result);
        }

        @Override
        public void handleResponse(FeeResponse result) {
            super.handleResponse(result);

            // On success the response is stored and a second PIN prompt opens with a payee, fee
            // and amount summary, marked ENCRYPTED and DISPOSITIVE, unlike the first prompt in
            // startPinPush.
            if (result.isSuccess()) {
                pendingRequest = result;
                Intent intent = new Intent(BollettinoActivity.this, PinPushActivity.class);
                intent.putExtra("summary", String.format(getString(R.string.summaryBollettino),
                        pendingRequest.getNormalizedPayee(), pendingRequest.getCcCredit(), pendingRequest.getFee(), paymentFragment.getAmount(), paymentFragment.getPaymentText()));
                intent.putExtra("ENCRYPTED", true);
                intent.putExtra("DISPOSITIVE", true);
                startActivityForResult(intent, PinPushActivity.getRequestCode());
            }
        }
    }

    /**
     * The view argument is unused, so the voice flow calls this with null; the four checks run
     * left to right and stop at the first one that fails.
     */
    public void confirm(View view) {
        if(((CardSource)getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).isValid() && validators.validate() && paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()){
            // When not locked, a valid session goes to the fixed landing page and a missing
            // session goes straight to login; when locked, the landing page comes from
            // LandingPage.getStopPmint.
            if(!paymentFragment.isRemoteConfigPpLocked()) {
                if (SessionUtils.isSessionValid(BollettinoActivity.this)) {
                    Intent intent = new Intent(BollettinoActivity.this, LandingpageActivity.class);
                    intent.putExtra("landingpage", "pmint_lock_bp");
                    intent.setAction("finish_action");
                    startActivityForResult(intent, 125);
                } else {
                    startActivityForResult(new Intent(BollettinoActivity.this, LoginActivity.class), LoginActivity.getRequestCode());
                }
            }else{
                Intent intent = new Intent(BollettinoActivity.this, LandingpageActivity.class);
                intent.putExtra("landingpage", LandingPage.getStopPmint(paymentFragment.isRemoteConfigPpLocked()));
                intent.setAction("finish_action");
                startActivityForResult(intent, 125);
            }
        }
    }

    /**
     * Picks one of four codes from two flags: whether the notification text is still "Solo E-mail"
     * and whether PP is selected; for example, email only with PP gives "D028", and a changed
     * notification without PP gives "D025".
     */
    public String getServiceCode(){
        if(notifyResultView.getText().toString().equals("Solo E-mail")){
            if(paymentFragment.isPpSelected())
                return "D028";
            else
                return "D027";
        }else{
            if(paymentFragment.isPpSelected())
                return "D026";
            else
                return "D025";
        }
    }

    /**
     * Shows an info dialog with an image for the 18-character code field.
     */
    public void showInfo18( View view ) {
        new InfoDialog().show(getSupportFragmentManager(), 0, R.string.code18Char, R.drawable.bollettino_code18, false);
    }

    /**
     * First PIN prompt, opened after login and before verification, with both flags false and the
     * voice confirmation passed along.
     */
    private void startPinPush(){
        Intent intent = new Intent(BollettinoActivity.this, PinPushActivity.class);
        intent.putExtra("summary", getString(R.string.summaryDefaut));
        intent.putExtra("ENCRYPTED", false);
        intent.putExtra("DISPOSITIVE", false);
        intent.putExtra("voiceActionKey", voiceConfirmed);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    private void startVoiceCommand(){
        // The click is tracked before the debounce check, so ignored taps are still counted.
        TrackingHelper.trackClick(this, "android_comandovocale", "microfono");
        long now = SystemClock.uptimeMillis();
        // Debounce of 2000 ms: a start at 10000 ms blocks another at 11500 ms, since 1500 is not
        // over 2000, but allows one at 12100 ms.
        if(now - lastVoiceTime > 2000) {
            lastVoiceTime = SystemClock.uptimeMillis();
            //controllo che sia abilitato
            boolean b = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.voice_command_settings), true);
            if (!b) {
                new MessageDialog().show(getSupportFragmentManager(), getString(R.string.fp_warning), getString(R.string.voice_command_alert), false);
            }else {
                try {
                    selectedTab = tabHost.getCurrentTabTag();
                    buildFormFields();
                    // Any exception while building the session is printed, and voiceSession keeps
                    // whatever value it had before.
                    voiceSession = new VoiceSession(this, "/marvin_bollettino896V2.json", paymentMode, this, formFields);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onVoiceAction(String action, String value) {

        // Apart from the continue answers, an action is refused with askError when a tab has been
        // chosen and it differs from the tab captured at session start.
        if(!(action.equals("continueKO") || action.equals("continueOK"))){
            //controllo se la tab scelta è quella salvata prima di avvio il VA
            if(!(TextUtils.isEmpty(currentTab) || currentTab.equalsIgnoreCase(selectedTab))){
                voiceSession.askError();
                return;
            }
        }

        switch (action){
            case "my":
                // The tab choices only record pendingTab; onResume performs the switch.
                pendingTab = forYouTag;
                break;
            case "other":
                pendingTab = forOtherTag;
                break;
            case "number":
                // Keeps only the digits, joined together, so "12 34-56" becomes "123456".
                Matcher m = Pattern.compile("\\d+").matcher(value);
                StringBuilder builder2 = new StringBuilder();
                while (m.find()) {
                    builder2.append(m.group());
                }
                numCcEdit.setText(builder2.toString());
                voiceSession.askNext();
                break;
            case "code18":
                code18Edit.requestFocus();
                Matcher m0 = Pattern.compile("\\d+").matcher(value);
                StringBuilder builder1 = new StringBuilder();
                while (m0.find()) {
                    builder1.append(m0.group());
                }
                code18Edit.setText(builder1.toString().replace(" ",""));
                voiceSession.askNext();
                break;
            case "amount":
                paymentFragment.getAmountField().requestFocus();
                // Turns spoken or typed separators into commas and drops everything except digits
                // and commas, so "12 virgola 50" becomes "12,50" and "3.5" becomes "3,5"; a ",0,"
                // run shrinks to one comma.
                String clean = value.replace("virgola", ",").replace(".", ",").replace(" ","").replace(":",",").replaceAll("[^\\d,]","");
                if(clean.contains(",0,")) clean = clean.replace(",0,", ",");
                // The first match keeps whole units plus at most one separator and two digits, so
                // "12,505" becomes "12,50"; the field is set to "0,00" first so that no match
                // leaves zero.
                Matcher m1 = Pattern.compile("\\d+(.{0,1}\\d{0,2})").matcher(clean);
                paymentFragment.setAmount("0,00");
                if (m1.find()) {
                    paymentFragment.setAmount(m1.group());
                }
                voiceSession.askNext();
                break;
            case "resumeOK":
                // Marks key "1" as answered in the session's field map before moving to the next
                // question.
                voiceSession.getFields().put("1", true);
                voiceSession.askNext();
                break;
            case "confirmOK":
                // The confirmation flag is set before confirm(null) runs 50 ms later, so the PIN
                // prompt receives it.
                voiceConfirmed = true;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirm(null);
                    }
                }, 50);
                break;
            case "confirmKO": //annulla
                break;
            case "continueOK":
                // The user accepted the tab now shown, so it becomes the new snapshot and the
                // session restarts with that tab's fields.
                selectedTab = currentTab;
                buildFormFields();
                voiceSession.setDefaultKey(paymentMode);
                voiceSession.setFields(formFields);
                voiceSession.begin(false);
                break;
            case "continueKO":
                // The user declined, so onResume switches back to the tab captured at session
                // start.
                pendingTab = selectedTab;
                break;
            case "resumeKO":
                // Resets to the first stage: mode "1" and no chosen tab, so the session asks for
                // the tab again.
                paymentMode = "1";
                currentTab = "";
                voiceSession.setDefaultKey(paymentMode);
                buildFormFields();
                voiceSession.setFields(formFields);
                voiceSession.begin(false);
                break;
            default:
                // Actions not handled here go to the current tab's fragment, but only when that is
                // OtherBollettinoFragment; otherwise they are dropped.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                if(fragment instanceof OtherBollettinoFragment)
                    ((VoiceSession.VoiceActionHandler)fragment).onVoiceAction(action, value);
                break;
        }
    }

    @Override
    public void startRecognition(Intent intent, int requestCode) {
        // Recognition results come back through the last branch of onActivityResult to
        // voiceSession.handleResult.
        startActivityForResult(intent, requestCode);
    }

    private void buildFormFields(){
        // A new map is built on each call, and insertion order is kept for the voice session.
        formFields = new LinkedHashMap<>();
        //se la tab salvata è per te o nulla non fare controlli ma caricare il per te
        if (currentTab.isEmpty() || currentTab.equalsIgnoreCase("Per te")){
            //se la tab salvata è per te preparare il payment mode a 8
            if(!currentTab.isEmpty())  paymentMode = "8";
            else{
                paymentMode = "1";
                formFields.put("1",  currentTab.isEmpty()?false:true);
            }
            formFields.put("8", numCcEdit);
            formFields.put("9", code18Edit);
            formFields.put("10", paymentFragment.getAmountField());
        }
        //controllo che la tab salvata sia per conto di
        else if (currentTab.equalsIgnoreCase("Per conto di")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            // If the current fragment is not OtherBollettinoFragment, the map stays empty and
            // paymentMode keeps its previous value.
            if (fragment instanceof OtherBollettinoFragment) {
                paymentMode = "2";
                OtherBollettinoFragment tabFragment = ((OtherBollettinoFragment) fragment);
                // The fragment's own keyed fields come first, followed by the shared number, code
                // and amount fields.
                formFields.putAll(tabFragment.getFieldsByKey());
                formFields.put("8", numCcEdit);
                formFields.put("9", code18Edit);
                formFields.put("10", paymentFragment.getAmountField());
            }
        }
    }

    @Override
    public VoiceSession getVoiceSession() {
        // Null until startVoiceCommand has created a session.
        return voiceSession;
    }
}
