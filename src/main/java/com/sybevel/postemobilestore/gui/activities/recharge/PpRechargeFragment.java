/*
 * Runs a recharge screen in which a shared PaymentFragment amount panel sits beside tabbed
 * recipient fragments for a Postepay number or a phone number, and moves the payment through
 * activities started for result. Creating the view launches LoginActivity, and its result may run
 * a residual-limit check in mini mode and may start a voice session. The confirm button checks the
 * visible tab and the amount, then shows a limit dialog, a landing page or PinPushActivity. The
 * returned PIN is kept until onResume, which runs PaymentService with the current tab's request.
 * Voice commands arrive in onVoiceAction and mostly set pendingTab or the amount, which onResume
 * and refreshParams turn back into the field map given to VoiceSession.
 */
package com.sybevel.postemobilestore.gui.activities.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PhoneNumberRechargeFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PpNumberRechargeFragment;
import com.sybevel.postemobilestore.gui.listeners.PaymentProvider;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.service.gateway.invoke.PaymentService;
import com.sybevel.postemobilestore.service.gateway.invoke.PostepayEvolutionVerifyPlafondService;
import com.sybevel.postemobilestore.service.request.TelegramPaymentRequest;
import com.sybevel.postemobilestore.service.model.RechargeLimitsResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.dialog.VoiceSession;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as PaymentController and VoiceActionHandler for VoiceSession and as ConfirmListener for
 * the limit dialog. The hosted tab fragments are cast to PaymentProvider, and to ResultCallback2
 * or VoiceActionHandler when those paths reach them.
 */
public class PpRechargeFragment extends Fragment implements VoiceSession.PaymentController, VoiceSession.VoiceActionHandler,
        RechargeCallbacks, ConfirmDialogFragment.ConfirmListener {

    private FragmentTabHost tabHost;
    private PaymentFragment paymentFragment;
    /**
     * PIN returned by PinPushActivity. It is non-null only between that result and the next
     * onResume, which spends it on one PaymentService call and clears it.
     */
    private String pinCode;
    /**
     * Last successful limit-check response, exposed through getPaymentData.
     */
    private RechargeLimitsResponse paymentResult;
    /**
     * Argument key read in onCreateView. When true, mini mode applies the residual-limit rules on
     * confirm.
     */
    public final String MINI_KEY = "IS_MINI";
    private boolean miniMode;
    /**
     * Residual plafond from the last successful check, divided by 100 before it is compared with
     * the typed amount. It stays null until a check succeeds, and while null the confirm path in
     * mini mode always shows the limit dialog.
     */
    private String miniAmount;
    private Button confirmButton;
    /**
     * The TAB_ values are what currentTab, tabSelection and pendingTab hold. The empty TAB_DEFAULT
     * means no recipient tab to refreshParams.
     */
    public final String TAB_DEFAULT = "";
    public final String TAB_POSTEPAY = "N° Postepay";
    public final String TAB_TELEFONO = "N° Telefono";
    /**
     * Key set to true in the voice session fields on resumeOK.
     */
    private final String FLAG_ONE = "1";
    private VoiceSession voiceSession;
    private LinkedHashMap<String, Object> requestParams;
    /**
     * Tab requested by a voice command. It is applied in the next onResume and cleared 50 ms
     * later.
     */
    private String pendingTab;
    private String currentTab = "";
    /**
     * Key that refreshParams picks ("1", "7" or "2") and passes to VoiceSession.setDefaultKey.
     */
    private String pendingAmount = "";
    /**
     * Set by the voice confirmOK, forwarded to PinPushActivity, and reset by any cancelled result.
     */
    private boolean voiceActionTriggered = false;
    /**
     * Uptime in ms of the last accepted microphone request, used for the 2-second throttle.
     */
    private long lastVoiceTime = 0;
    /**
     * Tab captured when a voice session starts. Commands other than the continue ones are refused
     * while currentTab is set and differs from it.
     */
    private String tabSelection = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The alias check runs before any view exists. If the stop page is shown the host activity
        // is finished, and exceptions here (for example a host that is not a BaseActivity) are
        // swallowed so inflation continues.
        try {
            if (isPMAvailable()) {
                if (((BaseActivity) getActivity()).isIdentityCertified()) {
                    if (!((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases()) {
                        Intent intent = new Intent(getActivity(),
                                LandingpageActivity.class);
                        intent.putExtra("landingpage",
                                LandingPage.getStopPmint(isPMAvailable()));
                        startActivityForResult(intent, 125);
                        getActivity().finish();
                    }
                }
            }
        } catch (Exception e1) {

        }

        final View rootView = inflater.inflate(R.layout.tabhost_payment, container, false);
        setHasOptionsMenu(true);

        // Mini mode needs both arguments and MINI_KEY true. It also gives the middle tab the
        // left-tab layout.
        miniMode = getArguments() != null && getArguments().getBoolean(MINI_KEY, false);
        paymentFragment = ((PaymentFragment) getChildFragmentManager().findFragmentById(R.id.payment));
        paymentFragment.setAmountEnabled(true, true);
        pinCode = null;
        final String myPpTab = getString(R.string.myPP);
        final String numPpTab = getString(R.string.num_pp);
        final String numTelTab = getString(R.string.num_tel);

        View sxTab = View.inflate(getActivity(), R.layout.tab_sx, tabHost);
        ((TextView) sxTab.findViewById(R.id.label)).setText(myPpTab);

        View middleTab = View.inflate(getActivity(), miniMode ? R.layout.tab_sx : R.layout.tab_middle, tabHost);
        ((TextView) middleTab.findViewById(R.id.label)).setText(numPpTab);

        View dxTab = View.inflate(getActivity(), R.layout.tab_dx, tabHost);
        ((TextView) dxTab.findViewById(R.id.label)).setText(numTelTab);

        // Two tabs are added, so the Postepay number tab is index 0 and the phone tab is index 1,
        // which onResume uses when it applies pendingTab.
        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        tabHost.addTab(tabHost.newTabSpec(numPpTab).setIndicator(middleTab), PpNumberRechargeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(numTelTab).setIndicator(dxTab), PhoneNumberRechargeFragment.class, null);


        confirmButton = (Button) rootView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible tab fragment is found by the current tab tag and must implement
                // PaymentProvider.
                final PaymentProvider paymentProvider = (PaymentProvider) getChildFragmentManager()
                        .findFragmentByTag(tabHost.getCurrentTabTag());

                if (paymentProvider.isValid() && paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {

                    // Example: miniAmount "5000" becomes 50.0. A typed "60,00" becomes 60.0, and
                    // 50 < 60 shows the dialog. A typed "40,50" passes to the lock check.
                    if (miniMode && (miniAmount == null || (Double.parseDouble(miniAmount) / (double) 100) <
                            Double.parseDouble(paymentFragment.getAmount().replace(",", ".")))) {
                        new ConfirmDialogFragment().showWithResIds(getChildFragmentManager(),
                                Integer.valueOf(R.string.miniRechNotPossible), R.string.confirm, R.string.miniRechNotPossible);

                    } else if (!paymentFragment.isRemoteConfigPpLocked()) {
                        // Reached when the remote config's PP lock flag is off. A valid session
                        // first shows the "pmint_lock_bp" landing page, whose OK result under
                        // request 125 opens the PIN screen; otherwise the PIN screen opens at
                        // once.
                        if (SessionUtils.isSessionValid(getActivity())) {
                            final Intent intent1 = new Intent(getActivity(), LandingpageActivity.class);
                            intent1.putExtra("landingpage", "pmint_lock_bp");
                            intent1.setAction("finish_action");
                            startActivityForResult(intent1, 125);
                        } else {
                            launchPinPush();
                        }

                    } else {
                        // With the lock flag on, the stop landing page is shown, and its OK result
                        // still leads to launchPinPush through request 125.
                        Intent intent = new Intent(getActivity(), LandingpageActivity.class);
                        intent.putExtra("landingpage", LandingPage.getStopPmint(isPMAvailable()));
                        intent.setAction("finish_action");
                        startActivityForResult(intent, 125);
                    }
                }
            }
        });

        // Sets the initial payment method. The listener below passes false as the second flag only
        // for the myPP tag.
        paymentFragment.updatePaymentMethod(!miniMode, true, false);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tags are localized titles. They are mapped to fixed TAB_ strings so
                // refreshParams and the voice guard compare constants.
                if (myPpTab.equalsIgnoreCase(tabId)) {
                    currentTab = "";
                } else if (numPpTab.equalsIgnoreCase(tabId)) {
                    currentTab = "N° Postepay";
                } else if (numTelTab.equalsIgnoreCase(tabId)) {
                    currentTab = "N° Telefono";
                }
                paymentFragment.updatePaymentMethod(!miniMode, !myPpTab.equalsIgnoreCase(tabId), false);
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("PPRechargeFragment");
        // Runs on every view creation, and the login result continues setup in onActivityResult.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes are dispatched only on RESULT_OK. Any other result sends MainActivity
        // home, and a failing cast is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Every landing page here is started with 125, so an OK from any of them opens the PIN
            // screen.
            if (requestCode == 125) {
                launchPinPush();
            } else if (requestCode == LoginActivity.getRequestCode()) {
                if (miniMode) {
                    // The card must exist and be preferred before the limit check runs. Either
                    // failure shows an info landing page and returns home.
                    BankingCard bankingCard = (BankingCard) ((PMApp) getActivity().getApplication()).findCard(1, 26);
                    if (bankingCard == null) {
                        startActivity(new Intent(getActivity(), LandingpageActivity.class)
                                .putExtra("landingpage", "info_postepay_evolution_no_available"));
                        ((MainActivity) getActivity()).showHome();

                    } else if (!bankingCard.isPrefered()) {
                        startActivity(new Intent(getActivity(), LandingpageActivity.class)
                                .putExtra("landingpage", "info_postepay_evolution_no_preferred"));
                        ((MainActivity) getActivity()).showHome();

                    } else {
                        final String id = bankingCard.getAliasCard();
                        // The result arrives in RechargeCheckTask.handleResponse, which sets
                        // miniAmount for the confirm check.
                        new RechargeCheckTask().execute(new TelegramPaymentRequest(id, "0"));
                    }

                }

                // Voice starts only after a successful login and only when the arguments ask for
                // it.
                if (getArguments().getBoolean("voiceActionKey", false)) {
                    startVoiceCommand();
                }

            } else if (requestCode == PinPushActivity.getRequestCode()) {
                // The PIN is only stored here. onResume runs after this callback and sends the
                // payment.
                pinCode = intent.getStringExtra("keyPin");
            } else if (voiceSession != null) {
                this.voiceSession.handleResult(requestCode, intent);
            }

        } else {
            try {
                ((MainActivity) getActivity()).showHome();
            } catch (Exception e) {

            }
        }

        // Clearing the flag on cancel keeps a later manual confirm from sending voiceActionKey
        // true to the PIN screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            voiceActionTriggered = false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.info).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info) {
            ((BaseActivity) getActivity()).showInfo(R.string.PPRechargeInfo);
            return true;
        }

        if (item.getItemId() == R.id.microphone) {
            startVoiceCommand();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the PIN after execute means it drives exactly one payment request even if the
        // fragment resumes again.
        if (pinCode != null) {
            new PaymentService(getActivity(), false).execute(((PaymentProvider) getChildFragmentManager()
                    .findFragmentByTag(tabHost.getCurrentTabTag())).buildRequest(paymentFragment, pinCode));
            pinCode = null;
        }

        // onVoiceAction sets pendingTab while the recognition result is handled, and it is applied
        // here. TAB_POSTEPAY and TAB_DEFAULT both select index 0; a value matching no case changes
        // no tab, but the delayed restart below still runs.
        if (pendingTab != null) {
            switch (pendingTab) {
                case TAB_DEFAULT:
                    tabHost.setCurrentTab(0);
                    currentTab = "";
                    tabSelection = "";
                    break;
                case TAB_POSTEPAY:
                    tabHost.setCurrentTab(0);
                    currentTab = TAB_POSTEPAY;
                    tabSelection = TAB_POSTEPAY;
                    break;
                case TAB_TELEFONO:
                    tabHost.setCurrentTab(1);
                    currentTab = TAB_TELEFONO;
                    tabSelection = TAB_TELEFONO;
                    break;
                default:
                    break;
            }

            // The 50 ms delay gives the tab switch's fragment transaction time to run before
            // refreshParams looks up the fragment by tag. The session then restarts with the
            // rebuilt fields and default key.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshParams();
                    pendingTab = null;
                    if (voiceSession != null) {
                        voiceSession.setFields(requestParams);
                        voiceSession.setDefaultKey(pendingAmount);
                        voiceSession.begin(false);
                    }

                }
            }, 50);

        }
    }

    /**
     * Builds the PIN screen from the current provider's summary of the payment panel. The result
     * returns under PinPushActivity's request code and is stored in pinCode.
     */
    private void launchPinPush() {
        final Intent intent1 = new Intent(getActivity(), PinPushActivity.class);
        final PaymentProvider data = (PaymentProvider) getChildFragmentManager()
                .findFragmentByTag(tabHost.getCurrentTabTag());
        intent1.putExtra("summary", ((PaymentProvider) data).getSummary(paymentFragment));
        intent1.putExtra("ENCRYPTED", true);
        intent1.putExtra("DISPOSITIVE", true);
        intent1.putExtra("voiceActionKey", voiceActionTriggered);
        this.startActivityForResult(intent1, PinPushActivity.getRequestCode());
    }

    /**
     * Mini mode is what tells VoiceSession there is a payment method.
     */
    @Override
    public boolean hasPaymentMethod() {
        return miniMode;
    }

    @Override
    public RechargeLimitsResponse getPaymentData() {
        return paymentResult;
    }

    /**
     * The residual plafond becomes miniAmount, which the confirm button compares with the typed
     * amount.
     */
    public void setPaymentResult(RechargeLimitsResponse result) {
        miniAmount = result.getResidualPlafond();
        paymentResult = result;
    }

    @Override
    public boolean onConfirmed(Serializable callbackInfo, boolean positive) {
        if (positive) {
            pinCode = null;
            miniMode = false;
            launchPinPush();
        }
        return false;
    }

    /**
     * Runs the plafond verification service for the host activity. onPostExecute casts whatever
     * arrives to RechargeLimitsResponse.
     */
    private class RechargeCheckTask extends PostepayEvolutionVerifyPlafondService {

        @Override
        public void onPostExecute(Object o) {
            handleResponse((RechargeLimitsResponse) o);
        }

        RechargeCheckTask() {
            super(getActivity());
        }

        @Override
        public void handleResponse(RechargeLimitsResponse result) {
            super.handleResponse(result);

            // A result is stored and forwarded only on success, and the visible tab fragment must
            // implement ResultCallback2.
            if (result.isSuccess()) {
                setPaymentResult(result);

                ResultCallback2 callback = (ResultCallback2) getChildFragmentManager()
                        .findFragmentByTag(tabHost.getCurrentTabTag());
                callback.updatePlafond(result);
            }
        }
    }

    /**
     * Implemented by tab fragments that show the residual limit after a successful check.
     */
    public interface ResultCallback2 {
        void updatePlafond(RechargeLimitsResponse result);
    }

    private void startVoiceCommand() {
        TrackingHelper.trackClick(getActivity(), "android_comandovocale", "microfono");
        // Example: last accepted at 10000 ms and a tap at 11500 ms gives 1500 ≤ 2000, so the tap
        // is ignored. The timestamp is updated even when the settings check below refuses.
        if (SystemClock.uptimeMillis() - lastVoiceTime > 2000) {
            lastVoiceTime = SystemClock.uptimeMillis();
            //verifico impostazioni comando vocale
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The voice setting counts as enabled when absent. When it is off, only a warning
            // dialog is shown.
            if (!prefs.getBoolean(getString(R.string.voice_command_settings), true)) {
                new MessageDialog().show(getChildFragmentManager(), getString(R.string.fp_warning),
                        getString(R.string.voice_command_alert), false);
                return;
            }

            try {
                // The selection is the current tab tag, and refreshParams builds the fields and
                // default key from currentTab before the session is created.
                tabSelection = tabHost.getCurrentTabTag();
                refreshParams();
                this.voiceSession = new VoiceSession(getActivity(),
                        "/marvin_pprechargeV2.json", pendingAmount, this, requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVoiceAction(String command, String param) {

        // Example: currentTab "N° Telefono" and tabSelection equal to the Postepay tab tag make
        // every command except continueOK and continueKO get askError.
        if (!command.equals("continueKO") && !command.equals("continueOK") &&
                !TextUtils.isEmpty(currentTab) &&
                !currentTab.equalsIgnoreCase(tabSelection)) {

            voiceSession.askError();
            return;
        }

        switch (command) {
            // Tab commands only record pendingTab, and onResume applies it.
            case "postepay":
                pendingTab = TAB_POSTEPAY;
                break;
            case "telefono":
                pendingTab = TAB_TELEFONO;
                break;
            case "tua":
                pendingTab = TAB_DEFAULT;
                break;
            case "amount":

                // Example: "12 virgola 50" becomes "12 , 50", then "12,50" after spaces go, and
                // anything not a digit or comma is then dropped.
                String formatted = param.replace("virgola", ",").replace(".", ",").replace(" ", "").replace(":", ",")
                        .replaceAll("[^\\d,]", "");

                // Example: "10 virgola 0 virgola 5" gives "10,0,5", which becomes "10,5".
                if (formatted.contains(",0,")) {
                    formatted = formatted.replace(",0,", ",");
                }

                // The match is digits, one optional character and up to two digits. Example:
                // "12,505" matches "12,50".
                Pattern p = Pattern.compile("\\d+(.{0,1}\\d{0,2})");

                Matcher m = p.matcher(formatted);

                // The amount is reset first, so speech with no digits leaves "0,00".
                paymentFragment.setAmount("0,00");
                if (m.find()) {
                    paymentFragment.setAmount(m.group());
                }

                voiceSession.askNext();
                break;
            case "confirmKO":

                break;
            case "confirmOK":
                // The flag is set before the click is posted 50 ms later. The tap's validation and
                // dialogs apply, and the PIN screen receives voiceActionKey true.
                voiceActionTriggered = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.performClick();
                    }
                }, 50);

                break;
            case "resumeOK":
                voiceSession.getFields().put(FLAG_ONE, true);
                voiceSession.askNext();
                break;
            case "resumeKO":
                // Clears the default key and the tab, then restarts the session from the no-tab
                // fields.
                pendingAmount = "";
                currentTab = "";
                voiceSession.setDefaultKey(pendingAmount);
                refreshParams();
                voiceSession.setFields(requestParams);
                voiceSession.begin(false);
                break;

            case "continueOK":
                // Adopting currentTab as the selection makes the guard above pass for later
                // commands.
                tabSelection = currentTab;
                refreshParams();

                voiceSession.setDefaultKey(pendingAmount);
                voiceSession.setFields(requestParams);
                voiceSession.begin(false);
                break;
            case "continueKO":
                // Asks onResume to switch back to the tab captured at session start.
                pendingTab = tabSelection;
                break;

            default:
                // Unknown commands go to the visible tab fragment, which must implement
                // VoiceActionHandler.
                final Fragment fragment = getChildFragmentManager()
                        .findFragmentByTag(tabHost.getCurrentTabTag());
                ((VoiceSession.VoiceActionHandler) fragment).onVoiceAction(command, param);
        }
    }

    @Override
    public void startRecognition(Intent intent, int requestCode) {
        // The recognizer's OK result returns through onActivityResult to
        // voiceSession.handleResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Rebuilds an insertion-ordered field map and picks the session's default key from currentTab.
     */
    private void refreshParams() {
        requestParams = new LinkedHashMap<>();

        // With no tab, the default key is "1", key "1" maps to false, and "3" holds the amount
        // field.
        if (currentTab.isEmpty() || currentTab.equalsIgnoreCase("")) {
            if (!currentTab.isEmpty()) {
                pendingAmount = "";
            } else {
                pendingAmount = "1";
                requestParams.put("1", !currentTab.isEmpty());
            }

            requestParams.put("3", paymentFragment.getAmountField());

        } else if (currentTab.equalsIgnoreCase("N° Postepay")) {
            final Fragment fragment = getChildFragmentManager()
                    .findFragmentByTag(tabHost.getCurrentTabTag());

            // The Postepay fields are added only when the visible fragment is the Postepay one.
            // Otherwise the map stays empty and pendingAmount keeps its previous value.
            if (fragment instanceof PpNumberRechargeFragment) {

                pendingAmount = "7";
                PpNumberRechargeFragment fragment1 = (PpNumberRechargeFragment) fragment;
                requestParams.put("6", fragment1.getSurnameField());
                requestParams.put("3", paymentFragment.getAmountField());
                requestParams.put("7", fragment1.getNumberField());
            }

        } else if (currentTab.equalsIgnoreCase("N° Telefono")) {
            final Fragment fragment = getChildFragmentManager()
                    .findFragmentByTag(tabHost.getCurrentTabTag());
            // The phone tab adds its own field map, then the shared amount field under "3".
            if (fragment instanceof PhoneNumberRechargeFragment) {
                pendingAmount = "2";
                PhoneNumberRechargeFragment fragment1 = (PhoneNumberRechargeFragment) fragment;
                requestParams.putAll(fragment1.getFieldMap());
                requestParams.put("3", paymentFragment.getAmountField());
            }
        }
    }

    /**
     * Returns the remote config's isPpLocked result, or false when detached. onCreateView and the
     * confirm path use it to pick the stop landing page.
     */
    public boolean isPMAvailable() {
        if (getActivity() != null) {
            return RemoteConfigReader.isPpLocked((((PMApp) getActivity().getApplication()).getRemoteConfig()));
        } else {
            return false;
        }
    }

    @Override
    public VoiceSession getVoiceSession() {
        return voiceSession;
    }
}
