/*
 * Shows an alert screen for a friends-pay event and sends an update for that event when the end
 * button is pressed. onCreate reads the Event from the "event" Serializable extra and wires the
 * button. Each press runs a new AlertTask with an UpdateEventRequest built from that event. When
 * the response reports success the activity finishes; otherwise it stays open and the button can
 * be pressed again.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.friendspay.UpdateEventService;
import com.sybevel.postemobilestore.service.friendspay.request.Event;
import com.sybevel.postemobilestore.service.friendspay.request.UpdateEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventSummary;

/**
 * FPAlertActivity class.
 *  Alert screen whose button sends the event update and closes on success.
 */

public class FPAlertActivity extends BaseActivity {

    Button endButton;
    /**
     * Read once in onCreate; it is null if the launching intent has no "event" extra.
     */
    Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fp_alert_layout);

        endButton = (Button) findViewById(R.id.btn_end);
        event = (Event) getIntent().getSerializableExtra("event");

        setupEndButton();
    }

    private void setupEndButton() {
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates and runs its own task around the same event.
                new AlertTask(FPAlertActivity.this).execute(
                        new UpdateEventRequest(event)
                );
            }
        });


    }

    private class AlertTask extends UpdateEventService {

        @Override
        public void onPostExecute(Object o) {
            // Casts the untyped result to TransactionEventSummary and sends it to handleResponse.
            handleResponse((TransactionEventSummary) o);
        }

        protected AlertTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void handleResponse(TransactionEventSummary responseTransactionEventSummary) {
            // The superclass handling runs before the success check, so it also runs when the
            // update fails.
            super.handleResponse(responseTransactionEventSummary);
            if (responseTransactionEventSummary.isSuccess()) {
                FPAlertActivity.this.finish();
            }
        }
    }

}
