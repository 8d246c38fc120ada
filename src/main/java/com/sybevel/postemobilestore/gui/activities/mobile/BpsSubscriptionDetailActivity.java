/*
 * Shows the benefits of one subscription that arrives through the launching intent. It sets the
 * title from the subscription and wires an empty expandable list to a SettingsAdapter. It then
 * sends a benefit request built from the promo and subscription ids. The task's callback fills
 * either the list or a no-benefit view.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.service.benefit.RetrieveBenefitTask;
import com.sybevel.postemobilestore.service.benefit.request.BenefitRequest;
import com.sybevel.postemobilestore.service.benefit.response.BenefitResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.SubscriptionInfo;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class BpsSubscriptionDetailActivity extends BaseActivity {

    protected ExpandableListView expandableListView;
    protected SettingsAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bps_subscription);

        // Expected as a serializable extra; the later calls dereference it directly.
        SubscriptionInfo benefits = (SubscriptionInfo) getIntent().getSerializableExtra("KEY_BPSSUBSCRIPTION");

        setTitle(benefits.getSubscriptionName());

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        ImageUtils.setGroupIndicatorBounds(this, expandableListView);

        adapter = new SettingsAdapter(this);

        expandableListView.setAdapter(adapter);

        // Both ids are sent as their string forms.
        BenefitRequest request = new BenefitRequest(benefits.getPromoId().toString(), benefits.getSubscriptionId().toString());
        new SubscriptionDetailTask().execute(request);
    }

    private class SubscriptionDetailTask extends RetrieveBenefitTask {
        SubscriptionDetailTask() {
            super(BpsSubscriptionDetailActivity.this);
        }

        /**
         * Runs the base handling first and reacts only to successful responses.
         */
        @Override
        public void handleResponse(BenefitResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                TextView textView = (TextView) findViewById(R.id.title);
                String msg = response.getInfoMessage();
                textView.setText(msg);
                // The no-benefit view is shown only when there are no bonuses and the info message
                // does not contain "illimitato" in any letter case. An unlimited plan with an
                // empty bonus list therefore still goes to the adapter branch.
                if (response.getBonuses().isEmpty() && !response.getInfoMessage().toLowerCase().contains("Illimitato".toLowerCase())) {
                    findViewById(R.id.noBenefit).setVisibility(View.VISIBLE);
                } else {
                    adapter.addBenefitGroups(response);

                    // Expands every group after the data is added, so all benefits are visible at
                    // once.
                    for (int idx = 0; idx < adapter.getGroupCount(); ++idx)
                        expandableListView.expandGroup(idx);
                }
            }
        }
    }
}
