/*
 * Lists usage counters for the session's current number in an expandable list. It reads the
 * number's cached detail and sends one request per plain counter and one per BPS counter. Each
 * kind has its own task type, which adds the result either as an item or as a group. A shared
 * pending count, decremented by each successful response, expands all groups once it reaches zero.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.service.counterdetails.CounterDetailsTask;
import com.sybevel.postemobilestore.service.counterdetails.request.CounterDetailsRequest;
import com.sybevel.postemobilestore.service.counterdetails.response.CounterDetailsResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.CounterBpsInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.CounterOptionInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.MsisdnResponse;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class CounterDetailsActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private SettingsAdapter adapter;
    /**
     * Number of counter requests not yet answered successfully; it starts as the sum of both
     * counter lists.
     */
    private int pendingCount;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is printed, and the steps after the failing one are skipped.
        try {
            setContentView(R.layout.explistview_alone);

            MsisdnResponse msisdnInfo = getApp().getAccountSession().getDetail(getApp().getAccountSession().getMsisdn());

            expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
            ImageUtils.setGroupIndicatorBounds(this, expandableListView);
            adapter = new SettingsAdapter(this);
            expandableListView.setAdapter(adapter);

            // The plain-counter header group is added only when that list is non-empty; a null in
            // the chain is printed and setup continues.
            try {
                if (!msisdnInfo.getCounters().getCounters().isEmpty()) {
                    adapter.addCounterGroup();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // For example, 2 plain counters and 1 BPS counter give 3, so groups expand only after
            // the third successful response.
            pendingCount = msisdnInfo.getCounters().getCounters().size() + msisdnInfo.getCountersBps().getCountersBps().size();

            // Every plain-counter request carries the same search id, which comes from the plain
            // counters' container.
            String undiscountedCounterID = Long.toString(msisdnInfo.getCounters().getCounterSearchId());
            for (CounterOptionInfo credit : msisdnInfo.getCounters().getCounters()) {
                CounterDetailsRequest request = new CounterDetailsRequest(credit.getResourceName(), undiscountedCounterID, credit.getCounterName());
                new CounterItemTask().execute(request);
            }

            // BPS requests use the search id from the BPS container instead.
            String discountedCountersID = Long.toString(msisdnInfo.getCountersBps().getCounterSearchId());
            for (CounterBpsInfo bps : msisdnInfo.getCountersBps().getCountersBps()) {
                CounterDetailsRequest request = new CounterDetailsRequest(bps.getResourceName(), discountedCountersID, bps.getCounterName());
                new CounterGroupTask().execute(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-decrements, so only the call that brings the count to exactly 0 expands the groups.
     */
    private void expandGroupsWhenLoaded() {
        if (--pendingCount == 0) {
            for (int idx = 0; idx < adapter.getGroupCount(); ++idx)
                expandableListView.expandGroup(idx);
        }
    }

    /**
     * Handles plain-counter responses, each added as a detail row.
     */
    private class CounterItemTask extends CounterDetailsTask {
        CounterItemTask() {
            super(CounterDetailsActivity.this);
        }

        @Override
        public void handleResponse(CounterDetailsResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                adapter.addCounterDetail(response);
                expandGroupsWhenLoaded();
            }
        }
    }

    /**
     * Handles BPS-counter responses, each added as its own group.
     */
    private class CounterGroupTask extends CounterDetailsTask {
        CounterGroupTask() {
            super(CounterDetailsActivity.this);
        }

        @Override
        public void handleResponse(CounterDetailsResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                adapter.addCounterDetailGroup(response);
                expandGroupsWhenLoaded();
            }
        }
    }
}
