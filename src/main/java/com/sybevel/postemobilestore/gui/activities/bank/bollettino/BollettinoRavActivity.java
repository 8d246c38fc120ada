/*
 * Builds the RAV bill payment form, with a "for you" tab and an "on behalf of" tab above a shared
 * payment fragment, and drives a two-round PIN payment. confirm() validates the form and routes
 * through a landing page and login. Each PIN result is stored in keyPin. The next onResume turns
 * it into a verify call when feeResponse is null, or into a confirm call once VerifyTask has
 * stored a successful fee response. A VoiceSession can fill the same fields by voice, using
 * flowParams built from the selected tab, with pendingTab, currentTab and lastTab tracking which
 * tab the spoken flow refers to.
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
import com.sybevel.postemobilestore.landing.image.LandingPage;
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
import com.sybevel.postemobilestore.service.gateway.invoke.BulletinConfirmService;
import com.sybevel.postemobilestore.service.gateway.invoke.VerificaBollettinoService;
import com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest;
import com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest;
import com.sybevel.postemobilestore.service.model.FeeResponse;
import com.sybevel.postemobilestore.toolkit.dialog.InfoDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ContactsHelper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains the services connection to the gateway,so the validation and show the detail about bollettino RAV
 */
public class BollettinoRavActivity extends BollettinoPermissionActivity implements VoiceSession.PaymentController, VoiceSession.VoiceActionHandler {

    /**
     * Holds two tabs, "for you" at index 0 and "on behalf of" at index 1; the fragment of the
     * selected tab is looked up by its tag and cast to CardSource to validate the payer data and
     * build its part of the request.
     */
    private FragmentTabHost tabHost;
    private PaymentFragment paymentFragment;

    private EditText ccNumberInput;
    private EditText holderInput;
    private EditText code18Input;
    private EditText refDocInput;
    private TextView notifyText;

    /**
     * Set only by a successful verify response; while it is non-null, onResume sends the confirm
     * request instead of a new verify request. It is cleared after confirming or when PIN entry is
     * cancelled.
     */
    private FeeResponse feeResponse;
    private ValidatorList validators;

    /**
     * Created only by startVoiceCommand, so it stays null until the microphone or the launch flag
     * is used.
     */
    private VoiceSession voiceFlow;
    private LinkedHashMap<String, Object> flowParams;

    /**
     * The labels are final with literal initializers, so they are constant expressions and can
     * serve as the switch case labels in onResume.
     */
    public final String forYouLabel = "Per te";
    public final String forOtherLabel = "Per conto di";
    
    /**
     * Keys of the flowParams map handed to the voice session; keyOne also serves as the start key
     * when no tab has been chosen yet.
     */
    private final String keyOne = "1";
    private final String keyCcNumber = "8";
    private final String keyCode18 = "9";
    private final String keyAmount = "10";
    
    /**
     * pendingTab is a tab requested by voice and waiting to be applied by onResume. currentTab
     * follows the tab listener and voice choices. lastTab is the tab the voice session is working
     * on.
     */
    private String pendingTab = "";
    private String currentTab = "";
    private String flowMode = keyOne;
    /**
     * Set by the spoken confirmOK, passed to the PIN screen, and reset by any cancelled activity
     * result.
     */
    private boolean voiceConfirmed = false;
    /**
     * Uptime in ms of the last accepted voice start, used to ignore repeated starts.
     */
    private long lastVoiceTime = 0;
    private String lastTab = "";
    
    /**
     * PIN returned by PinPushActivity; a non-null value makes the next onResume call a service and
     * then clear it.
     */
    private String keyPin;
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            this.setContentView(R.layout.post_bollettino);

            // The payment fragment is declared in the layout, so it is available right after
            // setContentView.
            paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
            paymentFragment.setAmountEnabled(true, true);

            paymentFragment.updatePaymentMethod(true, true, false);

            //TabHost
            View itemForYou = View.inflate(this, R.layout.tab_sx, tabHost);
            TextView label = (TextView) itemForYou.findViewById(R.id.label);
            label.setText(R.string.forYou);

            // tabHost is still null at this point because it is assigned below, so View.inflate
            // returns each tab layout unattached; both layouts are attached later through
            // setIndicator.
            View itemForOther = View.inflate(this, R.layout.tab_dx, tabHost);
            label = (TextView) itemForOther.findViewById(R.id.label);
            label.setText(R.string.forOther);

            tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
            tabHost.getTabWidget().setDividerDrawable(null);
            // Tab tags are the localized tab names; onTabChanged compares against the same strings
            // to set currentTab.
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.forYou)).setIndicator(itemForYou), BollettinoTabFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.forOther)).setIndicator(itemForOther), OtherBollettinoFragment.class, null);

            // The holder and reference fields are hidden, but their text is still read into the
            // verify request; the holder can be filled from a loaded contact.
            findViewById(R.id.zxing).setVisibility(View.GONE);
            findViewById(R.id.intestatarioBox).setVisibility(View.GONE);
            findViewById(R.id.expirationDateBox).setVisibility(View.GONE);
            findViewById(R.id.refDocBox).setVisibility(View.GONE);
            findViewById(R.id.causaleBox).setVisibility(View.GONE);

            // The literal text set on notifyText below is what getNotifyCode compares against to
            // choose the notification code.
            notifyText = (TextView) this.findViewById(R.id.notifyResult);
            ccNumberInput = (EditText) findViewById(R.id.num_cc);
            holderInput = (EditText) findViewById(R.id.intestatario);
            code18Input = (EditText) findViewById(R.id.code18Char);
            refDocInput = (EditText) findViewById(R.id.refDoc);

            //set "Solo E-mail" on default
            notifyText.setText("Solo E-mail");

            //validators
            validators = new ValidatorList();
            // Both fields are required, and they are checked together when confirm() calls
            // validators.validate().
            validators.add(new FieldValidator(this, ccNumberInput, true, R.array.errorCC));
            validators.add(new FieldValidator(this, code18Input, true, R.array.error18digits));

            //set Notify Listener
            notifyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The chosen notification option comes back in onActivityResult and replaces
                    // the text of notifyText.
                    Intent intent = new Intent(BollettinoRavActivity.this, ServiceNotificationPushActivity.class);
                    BollettinoRavActivity.this.startActivityForResult(intent, ServiceNotificationPushActivity.getRequestCode());
                }
            });

            //init payment buttons listeners
            findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only certified profiles can save a contact. Action 1 makes the parent's
                    // handlePermissionResult pick a contact with request 33, and onActivityResult
                    // then stores the current account number on that contact.
                    if (BollettinoRavActivity.this.getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
                        requestContactsPermission(1);
                    }
                    else
                        Toast.makeText(BollettinoRavActivity.this, R.string.needCertified, Toast.LENGTH_LONG).show();
                }
            });

            findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Action 2 picks a contact with request 34, and onActivityResult then fills
                    // the account number and holder from it.
                    requestContactsPermission(2);
                }
            });

            //fix notice length
            code18Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        // Pads a 17-character notice to 18 characters when the field loses focus,
                        // e.g. "12345678901234567" becomes "012345678901234567".
                        if (code18Input.length() == 17) {
                            code18Input.setText("0" + code18Input.getText().toString());
                        }
                    }
                }
            });

            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabName) {
                    // Maps the tab tag to one of the two labels; the comparison ignores case.
                    if (tabName.equalsIgnoreCase(getString(R.string.forYou)))
                        currentTab = forYouLabel;
                    else if (tabName.equalsIgnoreCase(getString(R.string.forOther)))
                        currentTab = forOtherLabel;
                }
            });

            // A launch intent with this flag starts voice input immediately.
            if (getIntent().getBooleanExtra("voiceActionKey", false))
                startVoiceCommand();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The microphone item goes through the same debounce as the launch flag.
            case R.id.microphone:
                startVoiceCommand();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Defines the actions to realize basing on the request_code
     * @param requestCode :identify the intent
     * @param resultCode :the result status
     * @param data : the data got by the intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result moves the payment chain forward: landing page (125), then login, then PIN.
        // The final fallback passes any other code to the voice session.
        if(resultCode == RESULT_OK){
            // Request 125 comes from the landing pages opened by confirm() or by the parent's
            // onCreate, and the next step is login.
            if(requestCode == 125)
                startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());

            else if(requestCode == 33)
                ContactsHelper.saveZennovanValue2(this, data.getData(), this.getApp().getAuthStore().getAccount().getTokenInfo().getUserId(), ccNumberInput.getText().toString());

            else if(requestCode == 34){
                // Element 0 is the account number and element 1 is the holder name.
                String result[] = ContactsHelper.loadZennovanValue2(this, data.getData(), this.getApp().getAuthStore().getAccount().getTokenInfo().getUserId());
                ccNumberInput.setText(result[0]);
                holderInput.setText(result[1]);
            }

            else if (requestCode == ServiceNotificationPushActivity.getRequestCode()) {
                notifyText.setText(data.getStringExtra("serviceNotification"));
            }

            else if(requestCode == LoginActivity.getRequestCode() && paymentFragment.checkPaymentAllowed())
                startPinActivity();

            else if(requestCode == PinPushActivity.getRequestCode()){
                // Android calls onActivityResult before onResume, so the stored PIN is acted on as
                // soon as this activity resumes.
                keyPin = data.getStringExtra("keyPin");
            }
            else if (voiceFlow != null)
                voiceFlow.handleResult(requestCode, data);
        }
        else{
            // A cancelled PIN screen drops both the PIN and any fee response, so the next attempt
            // starts again with verification.
            if(requestCode == PinPushActivity.getRequestCode()){
                keyPin = null;
                feeResponse = null;
            }
        }
        // Any cancelled screen, whatever its request code, withdraws an earlier spoken
        // confirmation.
        if (resultCode == RESULT_CANCELED)
            voiceConfirmed = false;
    }

    /**
     * Call the activity that allow to insert the pin
     */
    private void startPinActivity(){
        // First PIN round, opened after login with ENCRYPTED false; VerifyTask opens the second
        // round with ENCRYPTED true.
        Intent intent = new Intent(this, PinPushActivity.class);
        intent.putExtra("summary",getString(R.string.summaryDefaut));
        intent.putExtra("ENCRYPTED",false);
        intent.putExtra("DISPOSITIVE",false);
        intent.putExtra("voiceActionKey", voiceConfirmed);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    @Override
    public void onResume(){
        super.onResume();

        // With no fee response yet, this PIN starts the verify call. Otherwise it is the second
        // PIN, and it confirms the transaction using the fee response's transaction id.
        if(keyPin != null){
            if(feeResponse == null){
                //prepare service io
                BollettinoVerifyRequest input = new BollettinoVerifyRequest(this.getNotifyCode(), paymentFragment.getAmount(), "247",
                    ccNumberInput.getText().toString(), holderInput.getText().toString(), code18Input.getText().toString(), null,
                    null, refDocInput.getText().toString(), ((CardSource) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).buildRequest());

                //call service
                (new VerifyTask(this)).execute(input);
                // Cleared at once so that a later onResume does not send the verification again.
                keyPin = null;
            }
            else{
                //prepare service confirm io
                BollettinoConfirmRequest input = new BollettinoConfirmRequest(keyPin, this.getNotifyCode(), feeResponse.getTransactionId(), paymentFragment.getAmount(),
                        code18Input.getText().toString(), ccNumberInput.getText().toString(), "247", null, null, null, null);

                //call service
                (new BulletinConfirmService(this, true, false, false)).execute(input);
                // Both values are cleared after confirming, so the flow cannot resend the same
                // confirmation.
                keyPin = null;
                feeResponse = null;
            }
        }

        // Applies a tab chosen by voice. It also sets lastTab, so the tab-mismatch check in
        // onVoiceAction does not trigger for this switch.
        if (!pendingTab.isEmpty()) {
            switch (pendingTab) {
                case forYouLabel:
                    tabHost.setCurrentTab(0);
                    currentTab = forYouLabel;
                    lastTab = forYouLabel;
                    break;
                case forOtherLabel:
                    tabHost.setCurrentTab(1);
                    currentTab = forOtherLabel;
                    lastTab = forOtherLabel;
                    break;
                default:
                    break;
            }
            // After 50 ms, rebuilds the flow parameters for the newly selected tab, clears
            // pendingTab and restarts the voice session at flowMode.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    buildFlowParams();
                    pendingTab = "";
                    if (voiceFlow != null) {
                        voiceFlow.setFields(flowParams);
                        voiceFlow.setDefaultKey(flowMode);
                    }
                    voiceFlow.begin(false);
                }
            }, 50);
        }
    }

    /**
     * Method for the confirm button
     * @param view : the button view
     */
    public void confirm(View view) {
        // The && chain short-circuits: the tab's CardSource data is checked first, and the field
        // validators, the amount and payment permission are checked only if every earlier check
        // passes.
        if (((CardSource) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).isValid() && validators.validate() &&
                paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {
            // When the prepaid lock is off, a valid session shows the "pmint_lock_bp" landing page
            // and otherwise opens login. When the lock is on, the stop landing page is shown.
            // Every branch continues in onActivityResult.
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

    /**
     * Checks the notify option contained in the text view "notifyText"
     * @return the comunication status of notify option(if possible and choosed the correct comunication status)
     */
    public String getNotifyCode() {
        // Returns one of four codes, chosen by two tests: whether the notify text is the default
        // "Solo E-mail" and whether the prepaid payment method is selected.
        if (notifyText.getText().toString().equals("Solo E-mail"))
            return paymentFragment.isPpSelected() ? "D073" : "D072";

        else
        	 return paymentFragment.isPpSelected() ? "D071" : "D070";
    }

    /**
     * The three info dialogs share a title string and differ only in the image they show.
     */
    public void showInfo18(View view) {
        new InfoDialog().show(getSupportFragmentManager(), 0, R.string.code18Char, R.drawable.bollettino_code18, false);
    }

    public void showInfoExpire(View view) {
        new InfoDialog().show(getSupportFragmentManager(), 0, R.string.code18Char, R.drawable.bollettino_mav_scadenza, false);
    }

    public void showInfoDoc(View view) {
        new InfoDialog().show(getSupportFragmentManager(), 0, R.string.code18Char, R.drawable.bollettino_rav_riferimento, false);
    }

    /**
     * Initialize the vocal command,on the call i'm checking if the command have been already performed(double clicked/vocal command recalled)
     */
    private void startVoiceCommand() {
        TrackingHelper.trackClick(BollettinoRavActivity.this, "android_comandovocale", "microfono");
        // Ignores starts within 2000 ms of the previous one, e.g. taps at uptime 10000 and 11500
        // ms differ by 1500, so the second tap does nothing.
        if (SystemClock.uptimeMillis() - lastVoiceTime > 2000) {
            lastVoiceTime = SystemClock.uptimeMillis();
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Voice commands count as enabled when the setting has never been stored.
            if (sharedPreferences.getBoolean(getString(R.string.voice_command_settings), true)) {
                try {
                    lastTab = tabHost.getCurrentTabTag();
                    buildFlowParams();
                    // The session starts at flowMode, which buildFlowParams has just set from the
                    // selected tab.
                    voiceFlow = new VoiceSession(this, "/marvin_bollettinoravV2.json", flowMode, this, flowParams);

                } catch (Exception e) {
                    // If construction fails, the exception is only printed and voiceFlow keeps its
                    // previous value.
                    e.printStackTrace();
                }
            } else {
                new MessageDialog().show(BollettinoRavActivity.this.getSupportFragmentManager(), getString(R.string.fp_warning),
                        getString(R.string.voice_command_alert), false);
            }
        }
    }

    /**
     * Initialize the input variable from the vocal command using the action value id,checking if the tab was selected by vocal command or not.
     */
    @Override
    public void onVoiceAction(String actionId, String actionValue) {
        // continueKO only queues lastTab as pendingTab, which onResume applies. continueOK adopts
        // the current tab and restarts the flow with parameters rebuilt for it.
        if (actionId.equals("continueKO")) {
            pendingTab = lastTab;
        
        } else if (actionId.equals("continueOK")) {
            lastTab = currentTab;
            buildFlowParams();
            voiceFlow.setDefaultKey(flowMode);
            voiceFlow.setFields(flowParams);
            voiceFlow.begin(false);

        } else if ((!actionId.equals("continueKO") && !actionId.equals("continueOK")) && !TextUtils.isEmpty(currentTab) && !currentTab.equalsIgnoreCase(lastTab))
            voiceFlow.askError();

        else {
            // Reached only when currentTab is empty or still equals lastTab; a tab changed by hand
            // during a voice session makes the check above call askError instead.
            switch (actionId) {
                case "my":
                    pendingTab = forYouLabel;
                    break;

                case "other":
                    pendingTab = forOtherLabel;
                    break;

                // Marks the start question as answered and moves to the next field.
                case "resumeOK":
                    voiceFlow.getFields().put(keyOne, true);
                    voiceFlow.askNext();
                    break;

                // Resets to the no-tab state and restarts the flow from keyOne.
                case "resumeKO":
                    flowMode = keyOne;
                    currentTab = "";
                    voiceFlow.setDefaultKey(flowMode);
                    buildFlowParams();
                    voiceFlow.setFields(flowParams);
                    voiceFlow.begin(false);
                    break;

                case "amount":
                    paymentFragment.getAmountField().requestFocus();
                    // Normalises spoken decimals to a comma, e.g. "12 virgola 50" becomes "12,50"
                    // and "10.5 euro" becomes "10,5". A stray ",0," collapses to one comma, so
                    // "3,0,5" becomes "3,5".
                    actionValue = actionValue.replace("virgola", ",").replace(".", ",").replace(" ", "").replace(":", ",").replaceAll("[^\\d,]", "");
                    if (actionValue.contains(",0,")) actionValue = actionValue.replace(",0,", ",");
                    // Takes the first run of digits plus at most one separator and two further
                    // digits, e.g. "12,505" yields "12,50". If there are no digits, the amount
                    // stays "0,00".
                    Matcher mAmount = Pattern.compile("\\d+(.{0,1}\\d{0,2})").matcher(actionValue);
                    paymentFragment.setAmount("0,00");
                    if (mAmount.find())
                        paymentFragment.setAmount(mAmount.group());
                    voiceFlow.askNext();
                    break;

                case "number":
                    // Joins every run of digits, so "123 456 78" becomes "12345678"; the same
                    // extraction is used for the 18-character code.
                    Matcher mNumber = Pattern.compile("\\d+").matcher(actionValue);
                    StringBuilder ccNumber = new StringBuilder();
                    while (mNumber.find())
                        ccNumber.append(mNumber.group());
                    ccNumberInput.setText(ccNumber.toString());
                    voiceFlow.askNext();
                    break;

                case "code18":
                    code18Input.requestFocus();
                    Matcher mCode18 = Pattern.compile("\\d+").matcher(actionValue);
                    StringBuilder code = new StringBuilder();
                    while (mCode18.find())
                        code.append(mCode18.group());
                    code18Input.setText(code.toString().replace(" ", ""));
                    voiceFlow.askNext();
                    break;

                // confirm() runs after 50 ms with a null view, which confirm does not use, and
                // voiceConfirmed is passed on to the PIN screen.
                case "confirmOK":
                    voiceConfirmed = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            confirm(null);
                        }
                    }, 50);
                    break;

                case "confirmKO":
                    break;

                // Other actions are forwarded only when the selected tab holds an
                // OtherBollettinoFragment; on the "for you" tab they are dropped.
                default:
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                    if (fragment instanceof OtherBollettinoFragment)
                        ((VoiceSession.VoiceActionHandler) fragment).onVoiceAction(actionId, actionValue);
                    break;
            }
        }
    }

    @Override
    public void startRecognition(Intent intent, int requestCode) {
        // Recognition results come back through onActivityResult and fall through to
        // voiceFlow.handleResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * take the parameter of the current active tab ("Per te" or "per conto di") to asking to the user for missing values
     */
    private void buildFlowParams() {
        // Always starts a new insertion-ordered map, so fields are asked in the order they are
        // put. With no tab chosen, the map holds keyOne=false and the mode is keyOne; on the "for
        // you" tab the mode starts at the account number.
        flowParams = new LinkedHashMap<>();
        if (currentTab.isEmpty() || currentTab.equalsIgnoreCase(forYouLabel)) {
            if (currentTab.isEmpty()) {
                flowMode = keyOne;
                flowParams.put(keyOne, !currentTab.isEmpty());
            } else
                flowMode = keyCcNumber;
            
            flowParams.put(keyCcNumber, ccNumberInput);
            flowParams.put(keyCode18, code18Input);
            flowParams.put(keyAmount, paymentFragment.getAmountField());
        
        } else if (currentTab.equalsIgnoreCase(forOtherLabel)) {
            // On the "on behalf of" tab, the fragment's own fields come first and the mode is "2".
            // If the fragment is not an OtherBollettinoFragment, the map stays empty and flowMode
            // keeps its previous value.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment instanceof OtherBollettinoFragment) {
                flowMode = "2";
                OtherBollettinoFragment frgContainer = (OtherBollettinoFragment) fragment;
                flowParams.putAll(frgContainer.getFieldsByKey());
                
                flowParams.put(keyCcNumber, ccNumberInput);
                flowParams.put(keyCode18, code18Input);
                flowParams.put(keyAmount, paymentFragment.getAmountField());
            }
        }
    }

    @Override
    public VoiceSession getVoiceSession() {
        return voiceFlow;
    }

    /**
     * Instances the verify bulletin service class, running a post execute function
     */
    private class VerifyTask extends VerificaBollettinoService{
    	
        /**
         * Instances the service constructor
         * @param activity :current activity
         */
        public VerifyTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onPostExecute(Object obj){
            // Casts the service result to FeeResponse and passes it to handleResponse.
            FeeResponse result = (FeeResponse) obj;
            this.handleResponse(result);
        }

        @Override
        public void handleResponse(FeeResponse response) {
            // The parent's handling runs first; only a successful response is stored and opens the
            // second PIN round.
            super.handleResponse(response);
            if (response.isSuccess()) {
                feeResponse = response;
                //open confirm activity
                Intent intent = new Intent(BollettinoRavActivity.this, PinPushActivity.class);
                // The summary shows payee, credited account, fee, amount and payment method, and
                // the PIN result returns to onActivityResult under the same request code.
                intent.putExtra("summary",String.format(BollettinoRavActivity.this.getString(R.string.summaryBollettino), feeResponse.getNormalizedPayee(), feeResponse.getCcCredit(),
                                feeResponse.getFee(), paymentFragment.getAmount(), paymentFragment.getPaymentText()));
                intent.putExtra("ENCRYPTED",true);
                intent.putExtra("DISPOSITIVE",true);

                BollettinoRavActivity.this.startActivityForResult(intent, PinPushActivity.getRequestCode());
            }
        }
    }
}
