/*
 * Lists the traffic events for one search. onCreate builds a RefillInquiryRequest from the
 * intent's TRAFFIC_TYPE and SEARCH_ID extras and runs it through a TrafficInquiryTask subclass.
 * That subclass's handleResponse appends each returned RefillRow to the ItemAdapter behind the
 * list view, so the list stays empty until the task answers.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.os.Bundle;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.service.network.refill.request.RefillInquiryRequest;
import com.sybevel.postemobilestore.service.network.refill.response.RefillInquiryResponse;
import com.sybevel.postemobilestore.service.network.refill.response.RefillRow;
import com.sybevel.postemobilestore.service.trafficinquiry.TrafficInquiryTask;

public class TrafficInquiryDetailActivity extends BaseActivity {
    private ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview_alone);

        ListView inquiryListView = (ListView) findViewById(R.id.list);

        adapter = new ItemAdapter(this);
        inquiryListView.setAdapter(adapter);

        // SEARCH_ID arrives as a string and is parsed to a long here. A missing or non-numeric
        // extra makes Long.parseLong throw, and onCreate fails.
        RefillInquiryRequest request = new RefillInquiryRequest("SC002", getIntent().getStringExtra("TRAFFIC_TYPE"),
                Long.valueOf(Long.parseLong(getIntent().getStringExtra("SEARCH_ID"))));
        new InquiryTask().execute(request);
    }

    private class InquiryTask extends TrafficInquiryTask {
        InquiryTask() {
            super(TrafficInquiryDetailActivity.this);
        }

        @Override
        public void handleResponse(RefillInquiryResponse response) {
            // The base handling runs first. Rows are added only when the response is successful;
            // otherwise the list stays empty.
            super.handleResponse(response);
            if(response.isSuccessful()) {
                for(RefillRow row : response.getListOfEvents()) {
                    adapter.addCallItem(row.getRowMap());
                }
            }
        }
    }
}
