/*
 * Builds the bank transfer screen: a tab host with an account-number tab and a phone-number tab
 * above a shared amount fragment, plus a confirm button. Confirming checks the current tab and the
 * amount, then goes either to a landing page or straight to PIN entry. The PIN returned in
 * onActivityResult is held in pin, and onResume sends the current tab's request through
 * PaymentService. A voice session drives the same screen: onVoiceAction switches tabs through
 * pendingTab, fills the amount and clicks confirm, while buildRequestParams keeps operationCode
 * and requestParams in step with the visible tab.
 */
package com.sybevel.postemobilestore.gui.activities.bank;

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
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.bank.giroconto.GirocontoCcFragment;
import com.sybevel.postemobilestore.gui.activities.bank.giroconto.GirocontoNumtelFragment;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.DrawerActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.listeners.PaymentProvider;
import com.sybevel.postemobilestore.gui.utilities.SessionUtils;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.gateway.invoke.PaymentService;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.dialog.VoiceSession;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankPaymentFragment extends Fragment implements VoiceSession.PaymentController, VoiceSession.VoiceActionHandler {

    /**
     * Fixed label values. currentTabLabel, selectedTab and pendingTab hold one of these or empty,
     * and the switch in onResume matches the same literal strings.
     */
    public final String accountLabel = "N° C/C";
    public final String phoneLabel = "N° Telefono";
    /**
     * Operation key given to the voice session when no tab label is set; resumeKO restores it.
     */
    private final String defaultOperation = "1";
    private Button confirmButton;
    private PaymentFragment paymentFragment;
    /**
     * Set from the PinPushActivity result and used once by onResume, which then clears it.
     */
    private String pin;
    private FragmentTabHost tabHost;
    /**
     * Tab label requested by a voice action. It is applied on the next onResume and cleared only
     * inside the delayed runnable there.
     */
    private String pendingTab = "";
    /**
     * Follows the visible tab through the tab listener, while selectedTab is the tab the voice
     * session is working on; onVoiceAction rejects actions when the two differ.
     */
    private String currentTabLabel = "";
    private String operationCode = defaultOperation;
    private VoiceSession requestHandler;
    private LinkedHashMap<String, Object> requestParams;
    /**
     * Set when a voice confirmation clicks confirm and passed on to PinPushActivity; any cancelled
     * activity result clears it.
     */
    private boolean voiceTriggered = false;
    /**
     * Uptime in milliseconds of the last accepted voice start, used for the 2-second debounce in
     * startVoiceCommand.
     */
    private long lastVoiceTime = 0;
    private String selectedTab = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Se il PM e' bloccato fornisco la landing di blocco
        try {
            // When the remote config locks payments, the identity is certified and the account has
            // no aliases, the stop landing is shown and the activity finished. Any exception in
            // this chain is swallowed, and the screen is built normally.
            if (isPmLocked() && ((BaseActivity) getActivity()).isIdentityCertified()) {
                if (!((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases()) {
                    Intent intent = new Intent(getActivity(), LandingpageActivity.class);
                    intent.putExtra("landingpage", LandingPage.getStopPmint(isPmLocked()));
                    startActivityForResult(intent, 125);
                    getActivity().finish();
                }
            }
        } catch (Exception ex) {
            // Ignoring exception
        }
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.tabhost_payment, container, false);
        // The PaymentFragment is declared in the layout under R.id.payment and is cast without a
        // check.
        paymentFragment = (PaymentFragment) getChildFragmentManager().findFragmentById(R.id.payment);
        paymentFragment.setAmountEnabled(true, true);
        // Card cache entry 1 is read as a SparseArray of cards, each cast to BankingCard. The flag
        // becomes true if any card is preferred and has card id 26 or 261; the loop does not stop
        // early, which gives the same result.
        SparseArray<AbstractCard> cachedCards = (SparseArray<AbstractCard>) ((PMApp) getActivity().getApplication()).getCardCache().get(1);
        boolean hasPreferredCard = false;
        if (cachedCards != null) {
            for (int i = 0; i < cachedCards.size(); i++) {
                if (((BankingCard) cachedCards.valueAt(i)).isPrefered() && (cachedCards.valueAt(i).getCardId() == 26 || cachedCards.valueAt(i).getCardId() == 261)) {
                    hasPreferredCard = true;
                }
            }
        }
        paymentFragment.updatePaymentMethod(true, hasPreferredCard, false);
        pin = null;

        View tabCC = View.inflate(getActivity(), R.layout.tab_sx, null);
        ((TextView) tabCC.findViewById(R.id.label)).setText(R.string.num_cc);
        View tabTelefono = View.inflate(getActivity(), R.layout.tab_dx, null);
        ((TextView) tabTelefono.findViewById(R.id.label)).setText(R.string.num_tel);

        // Tab tags are the localized num_cc and num_tel strings. The account tab is added first
        // (index 0) and the phone tab second (index 1), which is the order setCurrentTab in
        // onResume relies on.
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.num_cc)).setIndicator(tabCC),
                GirocontoCcFragment.class, null);


        tabHost.addTab(tabHost.newTabSpec(getString(R.string.num_tel)).setIndicator(tabTelefono),
                GirocontoNumtelFragment.class, null);

        // Login is requested each time the view is created. RESULT_CANCELED sends the drawer home,
        // and RESULT_OK with voiceActionKey in the arguments starts voice control.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());

        // An optional AMOUNT argument prefills the amount field.
        if (getArguments() != null && getArguments().getString("AMOUNT") != null) {
            paymentFragment.setAmount(getArguments().getString("AMOUNT"));
        }
        confirmButton = (Button) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The current tab's child fragment is found by tag and cast to PaymentProvider, so
                // both tab classes must implement it. The steps run in order: tab data valid,
                // amount valid, payment allowed, then the lock checks.
                if (((PaymentProvider) getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).isValid()
                        && paymentFragment.validateAmount()) {

                    if (paymentFragment.checkPaymentAllowed()) {

                        // There are three outcomes: a remote lock shows the stop landing, a valid
                        // session shows the pmint_lock_bp landing, and otherwise PIN entry starts.
                        // A landing returning RESULT_OK with code 125 also leads to launchPinPush
                        // in onActivityResult.
                        if (paymentFragment.isRemoteConfigPpLocked()) {
                            Intent intent = new Intent(getActivity(), LandingpageActivity.class);
                            intent.putExtra("landingpage", LandingPage.getStopPmint(isPmLocked()));
                            intent.setAction("finish_action");
                            startActivityForResult(intent, 125);
                        } else {
                            if (SessionUtils.isSessionValid(getActivity())) {
                                Intent intent = new Intent(getActivity(), LandingpageActivity.class);
                                intent.putExtra("landingpage", "pmint_lock_bp");
                                intent.setAction("finish_action");
                                startActivityForResult(intent, 125);
                            } else {
                                launchPinPush();
                            }
                        }
                    }
                }
            }
        });

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Tab tags are the localized num_cc and num_tel strings. The labels stored are the
                // fixed strings that onResume() and buildRequestParams compare against.
                if (tabId.equalsIgnoreCase(getString(R.string.num_cc))) {
                    currentTabLabel = accountLabel;
                } else if (tabId.equalsIgnoreCase(getString(R.string.num_tel))) {
                    currentTabLabel = phoneLabel;
                }
            }
        });

        ((BaseActivity) getActivity()).getApp().trackScreen("PostagiroFragment");


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 125 is shared by every landing page this fragment starts.
            if (requestCode == 125) {
                launchPinPush();
            } else if (requestCode == PinPushActivity.getRequestCode()) {
                // Kept until onResume() sends the payment request.
                pin = data.getStringExtra("keyPin");

            } else if (requestCode == LoginActivity.getRequestCode()) {
                if (getArguments() != null && getArguments().getBoolean("voiceActionKey", false)) {

                    startVoiceCommand();
                }
            } else {
                // Any other successful request code is taken as a speech-recognition result
                // started through startRecognition and forwarded to the session, if one exists.
                if (requestHandler != null) {
                    requestHandler.handleResult(requestCode, data);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == LoginActivity.getRequestCode()) {
                ((DrawerActivity) getActivity()).showHome();
            }
        }
        // A cancel of any request clears voiceTriggered, so a later manual confirm does not carry
        // the voice flag.
        if (resultCode == Activity.RESULT_CANCELED) {
            voiceTriggered = false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Assumes the activity's menu contains the info item; findItem would otherwise return
        // null.
        menu.findItem(R.id.info).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getItemId() == R.id.info) {
            ((BaseActivity) getActivity()).showInfo(R.string.GirocontoInfo);
            return true;
        } else if (item.getItemId() == R.id.microphone) {
            startVoiceCommand();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // onResume runs after the PIN activity returns, once onActivityResult has stored the PIN.
        // The current tab builds the request from the amount fragment and that PIN, and pin is
        // cleared so the request is not sent again.
        if (pin != null) {
            new PaymentService(getActivity(), false).execute(((PaymentProvider) getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).buildRequest(paymentFragment, pin));
            pin = null;
        }
        // pendingTab is filled by the continueKO, conto and telefono voice actions.
        if (!pendingTab.isEmpty()) {

            switch (pendingTab) {
                case "N° C/C":
                    tabHost.setCurrentTab(0);
                    currentTabLabel = accountLabel;
                    selectedTab = accountLabel;
                    break;
                case "N° Telefono":
                    tabHost.setCurrentTab(1);
                    currentTabLabel = phoneLabel;
                    selectedTab = phoneLabel;
                    break;
                default:
                    break;
            }
            // The 50 ms delay lets the tab switch attach the child fragment before its field map
            // is read. The parameters are then rebuilt and the session is restarted with the new
            // fields and operation code.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    buildRequestParams();
                    pendingTab = "";
                    if (requestHandler != null) {
                        requestHandler.setFields(requestParams);
                        requestHandler.setDefaultKey(operationCode);
                        requestHandler.begin(false);
                    }
                }
            }, 50);

        }
    }

    private void launchPinPush() {

        Intent intent = new Intent(getActivity(), PinPushActivity.class);
        // The summary comes from the current tab's PaymentProvider together with the amount
        // fragment.
        intent.putExtra("summary", ((PaymentProvider) getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).getSummary(paymentFragment));
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", true);
        intent.putExtra("voiceActionKey", voiceTriggered);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    private void startVoiceCommand() {

        TrackingHelper.trackClick(getActivity(), "android_comandovocale", "microfono");

        // Debounce: a call within 2000 ms of the last accepted one is ignored. For example, with
        // lastVoiceTime 10000, a call at 11500 (difference 1500) is dropped and one at 12100 is
        // accepted. The click is tracked before this check, so ignored calls are still tracked.
        if (SystemClock.uptimeMillis() - lastVoiceTime > 2000) {
            lastVoiceTime = SystemClock.uptimeMillis();
            //Check apps settings
            SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The voice setting defaults to true when absent. When it is off, only a warning
            // dialog is shown.
            if (!appSettings.getBoolean(getString(R.string.voice_command_settings), true)) {
                new MessageDialog().show(getChildFragmentManager(), getString(R.string.fp_warning), getString(R.string.voice_command_alert), false);
            } else {
                try {
                    // selectedTab takes the current tab tag, which is the localized tab string.
                    selectedTab = tabHost.getCurrentTabTag();
                    buildRequestParams();
                    // Each accepted start creates a new session with the script path, operation
                    // code, this fragment as controller and the fresh parameters. An exception is
                    // only printed, and the previous handler is kept.
                    requestHandler = new VoiceSession(
                            getActivity(), "/marvin_postagiroV2.json",
                            operationCode, this,
                            requestParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onVoiceAction(String action, String payload) {

        // Except for the two continue actions, an action is refused when a tab label is set and
        // differs from selectedTab. For example, if the user switched tabs by hand during a voice
        // session, the session is asked to report an error.
        if (!action.equals("continueKO") && !action.equals("continueOK") &&
                !TextUtils.isEmpty(currentTabLabel) && !currentTabLabel.equalsIgnoreCase(selectedTab)) {
            requestHandler.askError();
            return;
        }

        switch (action) {
            case "continueOK":
                // Adopts the visible tab as the session's tab and restarts the session with fields
                // rebuilt for it.
                selectedTab = currentTabLabel;
                buildRequestParams();
                requestHandler.setDefaultKey(operationCode);
                requestHandler.setFields(requestParams);
                requestHandler.begin(false);
                break;
            case "continueKO":
                // The switch back to the earlier tab is applied by onResume() through pendingTab.
                pendingTab = selectedTab;
                break;
            case "resumeOK":
                // Marks field "1" true in the session's own map, the same key that
                // buildRequestParams sets to false, then moves on.
                requestHandler.getFields().put("1", true);
                requestHandler.askNext();
                break;
            case "resumeKO":
                // Clearing the label makes buildRequestParams take the account branch with
                // operation "1" and field "1" false.
                operationCode = defaultOperation;
                currentTabLabel = "";
                requestHandler.setDefaultKey(operationCode);
                buildRequestParams();
                requestHandler.setFields(requestParams);
                requestHandler.begin(false);
                break;
            case "conto":
                pendingTab = accountLabel;
                break;
            case "telefono":
                pendingTab = phoneLabel;
                break;
            case "amount":
                // Spoken amounts are normalized to a comma decimal. For example, "12 virgola 50
                // euro" becomes "12 , 50 euro", then "12,50euro" once spaces are removed, then
                // "12,50" once all characters other than digits and commas are dropped.
                String value = payload.replace("virgola", ",").replace(".", ",")
                        .replace(" ", "").replace(":", ",");
                value = value.replaceAll("[^\\d,]", "");
                // Collapses a spoken zero between separators, for example "3,0,50" becomes "3,50".
                if (value.contains(",0,"))
                    value = value.replace(",0,", ",");
                // Matches digits, then at most one character and up to two digits, so "12,50"
                // matches whole and "1,234" gives "1,23".
                Pattern regex = Pattern.compile("\\d+(.{0,1}\\d{0,2})");
                Matcher matcher = regex.matcher(value);

                // Reset first, so input without digits leaves the amount at "0,00".
                paymentFragment.setAmount("0,00");
                if (matcher.find()) {
                    paymentFragment.setAmount(matcher.group());
                }
                requestHandler.askNext();
                break;

            case "confirmOK":
                // Confirmation goes through the same click handler as a tap, after 50 ms, so all
                // validation still applies.
                voiceTriggered = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        confirmButton.performClick();
                    }
                }, 50);
                break;
            case "confirmKO":
                break;
            // Every other action is forwarded to the current tab's child fragment, which must
            // implement VoiceActionHandler.
            default:
                ((VoiceSession.VoiceActionHandler) (getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()))).onVoiceAction(action, payload);
                break;

        }
    }

    @Override
    public void startRecognition(Intent intent, int requestCode) {

        // The recognizer is started from this fragment, so its result returns through the final
        // else branch of onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    private void buildRequestParams() {

        // Each call makes a new map, while a session keeps the one it was given until setFields is
        // called. In the account branch, operation "7" is used when the label is set, otherwise
        // "1". In the phone branch, operation "2" is used. Either branch copies the tab's field
        // map and puts the amount under "5". If the child fragment is not the expected class, the
        // map stays empty and operationCode is unchanged.
        requestParams = new LinkedHashMap<String, Object>();
        if (currentTabLabel.isEmpty() || currentTabLabel.equalsIgnoreCase(accountLabel)) {
            Fragment f = getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (f instanceof GirocontoCcFragment) {
                if (!currentTabLabel.isEmpty())
                    operationCode = "7";
                else {
                    operationCode = defaultOperation;
                    // This branch runs only with an empty label, so false is stored under key "1";
                    // resumeOK later sets it true.
                    requestParams.put("1", !currentTabLabel.isEmpty());
                }
                GirocontoCcFragment girocontoCcFragment = (GirocontoCcFragment) f;
                requestParams.putAll(girocontoCcFragment.getFieldMap());
                requestParams.put("5", paymentFragment.getAmount());
            }
        } else if (currentTabLabel.equalsIgnoreCase(phoneLabel)) {
            Fragment f = getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (f instanceof GirocontoNumtelFragment) {

                operationCode = "2";
                GirocontoNumtelFragment girocontoNumtelFragment = (GirocontoNumtelFragment) f;
                requestParams.putAll(girocontoNumtelFragment.getFieldMap());
                requestParams.put("5", paymentFragment.getAmount());
            }
        }
    }

    /**
     * @return true se il PM e' bloccato
     */
    public boolean isPmLocked() {
        // Returns false while the fragment is not attached to an activity.
        if (getActivity() != null) {
            return RemoteConfigReader.isPpLocked(((PMApp) getActivity().getApplication()).getRemoteConfig());
        }
        return false;
    }
    @Override
    public VoiceSession getVoiceSession() {
        // Null until the first accepted voice start.
        return requestHandler;
    }
}
