/*
 * Drives a PP recharge. onCreate may divert to a landing page; otherwise it builds a one-tab
 * FragmentTabHost beside a PaymentFragment and starts LoginActivity for a result. After a
 * successful login in mini mode, a verify-plafond task fetches the recharge limits and stores the
 * residual plafond that isOverMiniPlafond checks. Confirming validates the current tab and the
 * amount, then opens PinPushActivity; onActivityResult keeps the returned PIN in pin, and onResume
 * spends it by building a PaymentRequest from the current tab and sending it through
 * PaymentService.
 */
package com.sybevel.postemobilestore.gui.activities.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PpNumberRechargeFragment;
import com.sybevel.postemobilestore.gui.listeners.PaymentProvider;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.gateway.invoke.PaymentService;
import com.sybevel.postemobilestore.service.gateway.invoke.PostepayEvolutionVerifyPlafondService;
import com.sybevel.postemobilestore.service.request.PaymentRequest;
import com.sybevel.postemobilestore.service.request.TelegramPaymentRequest;
import com.sybevel.postemobilestore.service.model.RechargeLimitsResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;

public class PPRechargeActivity extends BaseActivity implements RechargeCallbacks, ConfirmDialogFragment.ConfirmListener {

    private PaymentFragment paymentFragment;
    private FragmentTabHost tabHost;
    private String amount;
    private RechargeLimitsResponse rechargeInfo;
    private boolean isMiniIntent;
    private boolean isMini;
    private String pin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the remote-config lock flag, identity certification and an account without aliases
        // all hold, a landing page replaces this screen; finish and return skip all setup below,
        // including the login.
        if (hasActiveCard() && isIdentityCertified() && !getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases()) {
            Intent intent = new Intent(this, LandingpageActivity.class);
            intent.putExtra("landingpage", LandingPage.getStopPmint(hasActiveCard()));
            startActivityForResult(intent, 125);
            finish();
            return;
        }

        setContentView(R.layout.tabhost_payment);
        // isMini drives the tab layout, the plafond check and hasPaymentMethod.
        isMini = getIntent().getBooleanExtra("IS_MINI", false);



        paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment);
        paymentFragment.setAmountEnabled(true, true);

        // With pin null, onResume sends nothing until PinPushActivity returns one.
        pin = null;



        isMiniIntent = getIntent().getBooleanExtra("IS_MINI", false);

        View tab = View.inflate(this, R.layout.tab_sx, tabHost);
        ((TextView) tab.findViewById(R.id.label)).setText(R.string.myPP);

        // Indicator of the only tab that is added to the host
        final View ppNumberTab = View.inflate(this, isMini ? R.layout.tab_sx : R.layout.tab_middle, tabHost);
        ((TextView) ppNumberTab.findViewById(R.id.label)).setText(R.string.num_pp);


        tab = View.inflate(this, R.layout.tab_dx, tabHost);
        ((TextView) tab.findViewById(R.id.label)).setText(R.string.num_tel);

        // tabHost is assigned only here, so the inflate calls above ran with a null root and
        // returned detached views.
        tabHost = findViewById(android.R.id.tabhost);

        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);


        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // The first flag is true outside mini mode; the second is false only when the
                // selected tab's tag equals the myPP label.
                paymentFragment.updatePaymentMethod(!isMini, !tabId.equals(getString(R.string.myPP)),false);

            }
        });


        // The tab's tag is the num_pp string, and FragmentTabHost uses it as the fragment tag,
        // which is how every lookup by current tab tag finds the PpNumberRechargeFragment.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.num_pp)).setIndicator(ppNumberTab), PpNumberRechargeFragment.class, null);

        final View confirm = findViewById(R.id.confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentProvider paymentProvider = (PaymentProvider) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                // The checks short-circuit: the amount is validated only for a valid provider, and
                // payment permission only after both pass.
                if (paymentProvider.isValid() && paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {

                    // A mini recharge may not exceed the residual plafond, which is given in cents
                    if (isOverMiniPlafond()) {
                        final ConfirmDialogFragment msgFragment = new ConfirmDialogFragment();
                        // The same string serves as title and message; onConfirmed checks the
                        // plafond again before opening the PIN step.
                        msgFragment.showWithResIds(getSupportFragmentManager(), R.string.miniRechNotPossible, R.string.confirm, R.string.miniRechNotPossible);
                    } else {
                        openPinConfirmation();
                    }
                }
            }
        });
        // Login is requested on every normal creation; onActivityResult finishes this screen
        // unless it returns RESULT_OK.
        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());


    }

    /** True for a mini recharge whose amount is above the residual plafond (kept in cents). */
    private boolean isOverMiniPlafond() {
        // Outside mini mode this is false without parsing. Example: plafond "2500" gives 25.0 and
        // an entered "30,50" becomes 30.5, so 25.0 < 30.5 and the result is true. A null plafond,
        // before the limits arrive, also counts as over; a non-numeric string throws
        // NumberFormatException.
        return isMini && (amount == null || (Double.parseDouble(amount) / 100) < Double.parseDouble(paymentFragment.getAmount().replace(",", ".")));
    }

    public void confirm(View view) {
        PaymentProvider paymentProvider = (PaymentProvider) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (paymentProvider.isValid() && paymentFragment.validateAmount() && paymentFragment.checkPaymentAllowed()) {

            if (isOverMiniPlafond()) {
                final ConfirmDialogFragment msgFragment = new ConfirmDialogFragment();
                msgFragment.showWithResIds(getSupportFragmentManager(), R.string.miniRechNotPossible, R.string.confirm, R.string.miniRechNotPossible);
            } else {
                openPinConfirmation();
            }
        }
    }

    private void openPinConfirmation() {
        final Intent intent = new Intent(this, PinPushActivity.class);
        // The summary comes from the current tab's fragment, built from the payment fragment.
        intent.putExtra("summary", ((PaymentProvider) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).getSummary(paymentFragment));
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", true);
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                if (isMini) {
                    // The card found with these arguments must exist and be preferred; otherwise a
                    // matching landing page is shown and this screen finishes.
                    BankingCard card = (BankingCard) getApp().findCard(1, 26);

                    if (card == null) {
                        startActivity(new Intent(this, LandingpageActivity.class).putExtra("landingpage", "info_postepay_evolution_no_available"));
                        finish();
                    } else if (!card.isPrefered()) {
                        startActivity(new Intent(this, LandingpageActivity.class).putExtra("landingpage", "info_postepay_evolution_no_preferred"));
                        finish();
                    } else {
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null)
                            actionBar.setTitle(R.string.MiniRechargePP);

                        String cardAlias = card.getAliasCard();
                        RechargeRequestTask task = new RechargeRequestTask(this);
                        // RechargeRequestTask handles the response and stores the limits on
                        // success.
                        task.execute(new TelegramPaymentRequest(cardAlias, "0"));
                    }
                }




            } else
                finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == PinPushActivity.getRequestCode()) {
            // The PIN is only stored here: Android calls onActivityResult before onResume, so the
            // payment goes out on the resume that follows.
            pin = data.getStringExtra("keyPin");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (pin != null) {
            PaymentRequest rq = ((PaymentProvider) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).buildRequest(paymentFragment, pin);
            new PaymentService(this, false).execute(rq);
            // Clearing pin keeps a later resume from sending the same payment again.
            pin = null;
        }
    }

    @Override
    public boolean hasPaymentMethod() {
        return isMini;
    }


    @Override
    public RechargeLimitsResponse getPaymentData() {
        return rechargeInfo;
    }

    public void setRechargeInfo(RechargeLimitsResponse rechargeInfo) {


        // The residual plafond string, in cents, is what isOverMiniPlafond divides by 100.
        amount = rechargeInfo.getResidualPlafond();
        this.rechargeInfo = rechargeInfo;
    }

    @Override
    public boolean onConfirmed(Serializable data, boolean isPositiveConfirm) {


        // Only a positive answer with an amount within the plafond resets the state and reopens
        // the PIN step; false is returned either way.
        if (isPositiveConfirm && !isOverMiniPlafond()) {

            pin = null;
            isMiniIntent = false;
            openPinConfirmation();
        }

        return false;
    }

    /**
     * As an inner class, its callbacks reach this activity's state and fragment manager directly.
     */
    private class RechargeRequestTask extends PostepayEvolutionVerifyPlafondService {

        RechargeRequestTask(final BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleResponse(final RechargeLimitsResponse response) {
            super.handleResponse(response);
            if (response.isSuccess()) {
                // On success the limits are stored and also pushed to the current tab's fragment,
                // cast to PpRechargeFragment.ResultCallback2.
                PPRechargeActivity.this.setRechargeInfo(response);
                ((PpRechargeFragment.ResultCallback2) PPRechargeActivity.this.getSupportFragmentManager().findFragmentByTag(PPRechargeActivity.this.tabHost.getCurrentTabTag())).updatePlafond(response);
            }
        }

        @Override
        public void onPostExecute(Object obj) {
            // Routes the background result through handleResponse, so the override above runs.
            handleResponse((RechargeLimitsResponse)obj);
        }
    }


    private boolean hasActiveCard(){
        // Returns the remote config's isPpLocked value rather than checking any card.
        return RemoteConfigReader.isPpLocked(((PMApp)getApplication()).getRemoteConfig());
    }


}
