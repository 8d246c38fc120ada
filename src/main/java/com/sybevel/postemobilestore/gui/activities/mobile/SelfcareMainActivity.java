/*
 * Builds the self-care main menu for a selected phone number from a chain of network tasks that
 * starts after login. A successful login for a PM profile with a customer id asks the
 * PhoneSpinnerFragment to load numbers. onResult then stores the chosen number, resets the adapter
 * and starts CustomerTask. CustomerTask adds loading groups and starts SubscriptionListTask, which
 * adds counter groups and starts CounterTask plus one ServiceDetailTask per enabled option.
 * pendingCount counts the results still expected from those last tasks, and onLoadFinished expands
 * the primary groups and removes the loading rows once it reaches zero.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.fragment.PhoneSpinnerFragment;
import com.sybevel.postemobilestore.gui.activities.settings.HelpActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.listeners.SerializableChecker;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.gui.listeners.StringCallback;
import com.sybevel.postemobilestore.service.asset.RetrieveAssetTask;
import com.sybevel.postemobilestore.service.asset.response.CustomerAssetResponse;
import com.sybevel.postemobilestore.service.balance.BalanceInquiryTask;
import com.sybevel.postemobilestore.service.balance.response.BalanceInquiryResponse;
import com.sybevel.postemobilestore.service.network.bonus.RetrieveBonusService;
import com.sybevel.postemobilestore.service.network.bonus.request.BonusRequest;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusResponse;
import com.sybevel.postemobilestore.service.d.customersim.model.SimEntry;
import com.sybevel.postemobilestore.service.d.msisdn.RetrieveMsisdnTask;
import com.sybevel.postemobilestore.service.d.msisdn.response.MsisdnResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.SubscriptionInfo;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelfcareMainActivity extends BaseActivity implements SerializableFilter, SerializableChecker, StringCallback {
    private SettingsAdapter adapter;
    private ExpandableListView expandableList;
    /**
     * The task handles are kept so that cancelTasks can stop a running chain when another number
     * is chosen.
     */
    private CustomerTask customerTask;
    private SubscriptionListTask subscriptionTask;
    private CounterTask counterTask;
    private ArrayList<ServiceDetailTask> serviceTasks;
    /**
     * Results still expected from CounterTask and the ServiceDetailTasks; it is set in
     * SubscriptionListTask and decremented in onLoadFinished.
     */
    private int pendingCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_selfcaremain);
        
        // Initialize menu
        expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
        ImageUtils.setGroupIndicatorBounds((Context) this, expandableList);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so selectable groups do not expand or collapse;
                // other groups keep the default behaviour.
                return ((ListItem) parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child's isSelectable flag is returned as whether the click was handled.
                return ((ListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable();
            }
        });

        Intent intent = new Intent(this, LoginActivity.class);
        // The menu stays empty until login returns; all loading starts from onActivityResult.
        startActivityForResult(intent, LoginActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the login request continues; a cancel (0, RESULT_CANCELED) from any
        // request closes this screen.
        if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {
            if (getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
                // A PM profile without a customer id only gets an error dialog, so no numbers are
                // loaded and the menu stays empty.
                if (getApp().getAuthStore().getAccount().getUserAccessInfo().getCustomerId().isEmpty()) {
                    new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.noCustomerIdError), true);
                } else {
                    // findFragmentById returns null if mobile_selfcaremain declares no fragment
                    // with id phone, and the next line would then throw.
                    PhoneSpinnerFragment phoneSpinner = (PhoneSpinnerFragment) getSupportFragmentManager().findFragmentById(R.id.phone);
                    phoneSpinner.loadPhoneNumbers();
                }
            } else {
                // Profiles that are not PM go to the landing page with key pmint_160, and this
                // screen is finished.
                Intent intent = new Intent(this, LandingpageActivity.class);
                intent.putExtra("landingpage", "pmint_160");
                startActivity(intent);
                finish();
            }
        } else if (resultCode == 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResult(String msisdn) {
        // Tasks started for an earlier number are cancelled before the new chain begins, and a
        // fresh SettingsAdapter replaces the old one so earlier groups are dropped.
        cancelTasks();
        // The number must be in the session before CustomerTask runs, because CustomerTask and
        // SubscriptionListTask both read it back from there to find the SIM.
        getApp().getAccountSession().setMsisdn(msisdn);

        adapter = new SettingsAdapter(this);
        expandableList.setAdapter(adapter);
        customerTask = (CustomerTask) new CustomerTask().execute();
    }

    @Override
    public boolean check(Serializable tag) {
        if (tag == null)
            return false;

        // Unlike accept, check casts without a type test, so a tag that is not an Integer throws
        // here.
        int data = (Integer) tag;
        if (data == R.string.sellingSim) {
            startActivity(new Intent(this, SellingSIMActivity.class));
            return true;
        } else if (data == R.string.simManagement) {
            startActivity(new Intent(this, SimManagementActivity.class));
            return true;
        } else if (data == R.string.contatori) {
            startActivity(new Intent(this, CounterDetailsActivity.class));
            return true;
        }

        return false;
    }

    @Override
    public boolean accept(Serializable tag) {
        // The type is tested first, so tags that are neither Integer nor SubscriptionInfo simply
        // return false.
        if (tag instanceof Integer) {
            Integer data = (Integer) tag;
            if (data== R.string.managementServices) {
                startActivity(new Intent(this, UssdActivity.class));
                return true;
            } else if (data == R.string.supportRequest) {
                startActivity(new Intent(this, CustomerCareSupportEvolutionActivity.class));
                return true;
            } else if (data == R.string.verifyNumber) {
                startActivity(new Intent(this, ZennoVanCheckActivity.class));
                return true;
            } else if (data == 4325) {
                Intent intent = new Intent(this, OptionActionActivity.class);
                intent.putExtra("Action", "Add");

                OptionInfo info = new OptionInfo();
                info.setOptionName("GIGA EXTRA");
                info.setProductId(4312L);
                intent.putExtra("option", info);

                startActivity(intent);
                return true;
            }

        } else if (tag instanceof SubscriptionInfo) {
            Intent intent = new Intent(this, BpsSubscriptionDetailActivity.class);
            // tag is declared Serializable, so putExtra stores the SubscriptionInfo through the
            // Serializable overload.
            intent.putExtra("KEY_BPSSUBSCRIPTION", tag);
            startActivity(intent);
            return true;
        }

        return false;
    }

    private void cancelTasks() {
        // Each handle stays null until its stage has started, hence the null checks; serviceTasks
        // also stays null until SubscriptionListTask succeeds.
        if (counterTask != null)
            counterTask.cancel(true);

        if (subscriptionTask != null)
            subscriptionTask.cancel(true);

        if (customerTask != null)
            customerTask.cancel(true);
        
        if (serviceTasks != null) {
            for (ServiceDetailTask task : serviceTasks) {
                if (task != null)
                    task.cancel(true);
            }
        }
    }

    private void onLoadFinished() {
        // Called once for each CounterTask and ServiceDetailTask result, successful or not; the
        // final step runs only when the count hits exactly zero.
        pendingCount--;
        if (pendingCount == 0) {
            // Groups expand only after every expected result has arrived, and the loading rows are
            // removed after that.
            for (int group : adapter.getPrimaryIndices()) {
                expandableList.expandGroup(group);
            }

            adapter.removeLoading();
        }
    }

    private class CustomerTask extends RetrieveAssetTask {
        CustomerTask() {
            super(SelfcareMainActivity.this);
        }

        @Override
        public void onPostExecute(Object response) {
            handleResponse((CustomerAssetResponse) response);
        }

        @Override
        public void handleResponse(CustomerAssetResponse response) {
            super.handleResponse(response);
            try {
                if (response.isSuccessful()) {
                    // Picks the SIM for the number stored by onResult; a missing entry gives null,
                    // and the exception on the next line is caught below.
                    SimEntry selectedSim = (SimEntry) response.getSimsByMsisdn().get(getApp().getAccountSession().getMsisdn());
                    String pakege = (String) selectedSim.getValueMap().get("TariffPlanId");
                    // When TariffPlanId equals "109", ignoring case, the SIM type passed on is the
                    // empty string; otherwise it is SimProfileType.
                    String simtype = "109".equalsIgnoreCase(pakege) ? "" : (String) selectedSim.getValueMap().get("SimProfileType");

                    adapter.addLoadingGroups((String) selectedSim.getValueMap().get("PianoTariffario"), simtype);
                    // The subscription list is requested only after the customer data succeeded,
                    // so a failed response stops the chain here.
                    subscriptionTask = (SubscriptionListTask) new SubscriptionListTask().execute();
                }
            } catch (Exception e) {
                // Any exception while reading the response shows a generic error toast and closes
                // the screen.
                e.printStackTrace();
                Toast.makeText(SelfcareMainActivity.this, R.string.genericError, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    private class SubscriptionListTask extends RetrieveMsisdnTask {
        SubscriptionListTask() {
            super(SelfcareMainActivity.this);
        }

        @Override
        public void onPostExecute(Object response) {
            handleResponse((MsisdnResponse) response);
        }

        @Override
        public void handleResponse(MsisdnResponse response) {
            super.handleResponse(response);
            try {
                if (response.isSuccessful()) {
                    // The SIM entry is looked up in the account session by customer id and
                    // selected number, not from this response.
                    SimEntry selectedSim = (SimEntry) getApp().getAccountSession()
                            .getProfile(getApp().getAuthStore().getAccount().getUserAccessInfo().getCustomerId())
                            .getSimMap().get(getApp().getAccountSession().getMsisdn());
                    // The SIM type from the session entry is passed to the counter groups; a
                    // missing entry throws and lands in the catch below.
                    String simtype = (String) selectedSim.getValueMap().get("SimProfileType");

                    adapter.addCounterGroups(response, simtype);
                    counterTask = (CounterTask) new CounterTask().execute();

                    // Load details for all bonus
                    serviceTasks = new ArrayList<ServiceDetailTask>();
                    // One slot per option plus one for CounterTask, and each disabled option gives
                    // its slot back at once. Example: 3 options with 1 disabled gives 4, then 3,
                    // matching CounterTask and two ServiceDetailTasks. With no options the count
                    // is 1 and only CounterTask is awaited.
                    pendingCount = response.getOptions().size() + 1;
                    for (OptionInfo option : response.getOptions()) {
                        if (option.isEnabled()) {
                            serviceTasks.add((ServiceDetailTask) new ServiceDetailTask(option).execute(
                                    new BonusRequest(option.getProductId(), option.getOptionName())));
                        } else {
                            pendingCount--;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions here are only printed; unlike CustomerTask, this task leaves the
                // screen open.
                e.printStackTrace();
            }
        }
    }

    private class CounterTask extends BalanceInquiryTask {
        CounterTask() {
            super(SelfcareMainActivity.this);
        }

        @Override
        public void onPostExecute(Object response) {
            handleResponse((BalanceInquiryResponse) response);
        }

        @Override
        public void handleResponse(BalanceInquiryResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                // Credit groups are added only for a successful balance inquiry.
                adapter.addCreditGroups(response);
            }

            // Runs for failed responses too, so a failed balance inquiry still counts toward
            // pendingCount and cannot block expansion.
            onLoadFinished();
        }
    }

    private class ServiceDetailTask extends RetrieveBonusService {
        /**
         * The option whose bonus this task loads; it is handed to addRechargeGroup together with
         * the response.
         */
        private OptionInfo item;

        ServiceDetailTask(OptionInfo item) {
            super(SelfcareMainActivity.this);
            this.item = item;
        }

        @Override
        public void onPostExecute(Object response) {
            handleResponse((BonusResponse) response);
        }

        @Override
        public void handleResponse(BonusResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                adapter.addRechargeGroup(item, response);
            }

            // As in CounterTask, a failed bonus request still releases its pendingCount slot.
            onLoadFinished();
        }
    }
}
