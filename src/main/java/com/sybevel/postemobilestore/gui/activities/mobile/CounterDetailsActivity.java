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

/**
 * Lists the counters of the selected line, sending one detail request per counter and expanding
 * every group once all of them have answered.
 */
public class CounterDetailsActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private SettingsAdapter adapter;
    /**
     * Number of detail requests still awaiting a successful reply.
     */
    private int pendingCount;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.explistview_alone);

            MsisdnResponse msisdnInfo = getApp().getMsisdnManager().getMsisdnInfo(getApp().getMsisdnManager().getSelectedMsisdn());

            expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
            ImageUtils.setGroupIndicatorBounds(this, expandableListView);
            adapter = new SettingsAdapter(this);
            expandableListView.setAdapter(adapter);

            // A null here is only logged; the next statement reads the same object again and the
            // outer catch then ends setup.
            try {
                if (!msisdnInfo.getUndiscountedCounters().getCounters().isEmpty()) {
                    adapter.addCounterGroup();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Set before any task starts, so no callback can count down from a stale value.
            pendingCount = msisdnInfo.getUndiscountedCounters().getCounters().size() + msisdnInfo.getDiscountedCounters().getCounters().size();

            String undiscountedCounterID = Long.toString(msisdnInfo.getUndiscountedCounters().getCounterId());
            for (CounterOptionInfo credit : msisdnInfo.getUndiscountedCounters().getCounters()) {
                CounterDetailsRequest request = new CounterDetailsRequest(credit.getCode(), undiscountedCounterID, credit.getLabel());
                // Undiscounted counters become credit groups, discounted ones become discount
                // groups.
                new CounterItemTask().execute(request);
            }

            String discountedCountersID = Long.toString(msisdnInfo.getDiscountedCounters().getCounterId());
            for (CounterBpsInfo bps : msisdnInfo.getDiscountedCounters().getCounters()) {
                CounterDetailsRequest request = new CounterDetailsRequest(bps.getCode(), discountedCountersID, bps.getLabel());
                new CounterGroupTask().execute(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void expandGroupsWhenLoaded() {
        // Only successful replies call this, so one failed request keeps the count above zero and
        // the groups stay collapsed.
        if (--pendingCount == 0) {
            for (int idx = 0; idx < adapter.getGroupCount(); ++idx)
                expandableListView.expandGroup(idx);
        }
    }

    private class CounterItemTask extends CounterDetailsTask {
        CounterItemTask() {
            super(CounterDetailsActivity.this);
        }

        @Override
        public void onPostExecute(CounterDetailsResponse response) {
            super.onPostExecute(response);
            if (response.isSuccessful()) {
                adapter.addCreditGroups(response);
                expandGroupsWhenLoaded();
            }
        }
    }

    private class CounterGroupTask extends CounterDetailsTask {
        CounterGroupTask() {
            super(CounterDetailsActivity.this);
        }

        @Override
        public void onPostExecute(CounterDetailsResponse response) {
            super.onPostExecute(response);
            if (response.isSuccessful()) {
                adapter.addDiscountGroup(response);
                expandGroupsWhenLoaded();
            }
        }
    }
}
