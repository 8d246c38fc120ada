/*
 * Fetches the refill history for the period chosen by the caller and lists it, or shows a message
 * when the history is empty. onCreate picks the request form from the TIME_RANGE extra and starts
 * RefillInquiryLoadTask. The task's result goes through the service's own handling first and then
 * fills the ItemAdapter.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.os.Bundle;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.service.network.refill.RefillInquiryService;
import com.sybevel.postemobilestore.service.network.refill.request.RefillInquiryRequest;
import com.sybevel.postemobilestore.service.network.refill.response.RefillInquiryResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

public class RefillInquiryDetailActivity extends BaseActivity {
    private ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_alone);
        ListView listView = (ListView) findViewById(R.id.list);
        this.adapter = new ItemAdapter(this);
        listView.setAdapter(this.adapter);

        // A missing TIME_RANGE extra yields 0L, which falls into the period-only request below.
        Long period = getIntent().getLongExtra("TIME_RANGE", 0L);
        // 5L is the custom range sent by RefillInquiryAggregateActivity together with formatted
        // TIME_FROM and TIME_TO strings; every other code sends only the period.
        if (period == 5L) {
            new RefillInquiryLoadTask().execute(new RefillInquiryRequest(
                    period,
                    getIntent().getStringExtra("TIME_FROM"),
                    getIntent().getStringExtra("TIME_TO")
            ));
        } else {
            new RefillInquiryLoadTask().execute(new RefillInquiryRequest(period));
        }

    }

    private class RefillInquiryLoadTask extends RefillInquiryService {
        RefillInquiryLoadTask() {
            super(RefillInquiryDetailActivity.this);
        }

        @Override
        public void onPostExecute(Object response) {
            // The result is routed through handleResponse so the base handling in super.handleResponse runs
            // before the list is filled.
            handleResponse((RefillInquiryResponse) response);
        }

        @Override
        public void handleResponse(RefillInquiryResponse response) {
            super.handleResponse(response);
            // A failed response gets no handling here beyond what super.handleResponse does.
            if (response.isSuccessful()) {
                // An empty event list shows a dialog instead of leaving the list blank.
                if ( response.getListOfEvents().isEmpty() ) {
                    new MessageDialog().show(RefillInquiryDetailActivity.this.getSupportFragmentManager(), 
                            getString(R.string.resultTitle), 
                            getString(R.string.refillListEmty), 
                            true);
                } else {
                    adapter.addCallLogItems(response);
                }
            }
        }
    }

}
