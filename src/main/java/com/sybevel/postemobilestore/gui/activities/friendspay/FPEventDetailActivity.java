/*
 * Shows one event that is read again from the service each time the screen resumes, then lets the
 * organizer act on it. onResume builds a query Event from the intent extras and runs
 * LoadEventTask. The task's handleResponse picks one event from the reply and passes it to
 * showEvent, which stores it in the event field. The end button, replaceParticipant and
 * sendSmsAlert all read that field, which is null until the first reply has been shown.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.friendspay.ReadEventService;
import com.sybevel.postemobilestore.service.friendspay.UpdateEventService;
import com.sybevel.postemobilestore.service.friendspay.request.Event;
import com.sybevel.postemobilestore.service.friendspay.request.Guest;
import com.sybevel.postemobilestore.service.friendspay.request.ReadEventRequest;
import com.sybevel.postemobilestore.service.friendspay.request.UpdateEventRequest;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventList;
import com.sybevel.postemobilestore.service.gateway.friendspay.response.TransactionEventSummary;

/**
 * One FriendsPay event, read by the "event.id" and "event.role" extras: its data and guests. The
 * organizer ("O") marks guests as paid (each change is saved with UpdateEventService), reminds
 * a guest by SMS and can close the event (FPAlertActivity).
 */
public class FPEventDetailActivity extends BaseActivity {

    /**
     * The event last shown, replaced on every reload. replaceParticipant edits its guest list in
     * place before sending it.
     */
    private Event event;
    private ListView participantsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_event_detail);
        participantsList = (ListView) findViewById(R.id.lv_participants);
        ((Button) findViewById(R.id.btn_end)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra carries whatever event holds at the moment of the click, so it is null
                // if no reply has been shown yet.
                startActivity(new Intent(FPEventDetailActivity.this, FPAlertActivity.class).putExtra("event", event));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query is rebuilt and sent on every resume, so the data is read again whenever the
        // screen comes back to the front, for example after FPAlertActivity or the SMS app.
        Event query = new Event();
        query.setEventId(getIntent().getStringExtra("event.id"));
        query.setRole(getIntent().getStringExtra("event.role"));
        new LoadEventTask(this).execute(new ReadEventRequest(query));
    }

    private void showEvent(Event loaded) {
        event = loaded;
        // The reply may lack the role, so the role from the extras is kept and the organizer check
        // below still sees it.
        if (event.getRole() == null) {
            event.setRole(getIntent().getStringExtra("event.role"));
        }
        setTitle(event.getEventName());
        ((TextView) findViewById(R.id.tv_eventname)).setText(event.getEventName());
        ((TextView) findViewById(R.id.tv_detail)).setText(event.getDetail());
        ((TextView) findViewById(R.id.tv_date)).setText(event.getExpirationDate());
        // The comparison ignores case, so "o" also shows the button. Any other role, or a null
        // role, hides it.
        findViewById(R.id.btn_end).setVisibility("O".equalsIgnoreCase(event.getRole()) ? View.VISIBLE : View.GONE);
        // A new adapter is built on each load, over the event object just stored.
        participantsList.setAdapter(new ParticipantListAdapter(this, event));
    }

    /** Called by the list when the organizer changes a guest's status: the event is saved. */
    public void replaceParticipant(int position, Guest guest) {
        // Replacing the entry in the event's own list means the update below sends the whole event
        // with every guest. position must be a valid index of that list.
        event.getGuests().set(position, guest);
        // The anonymous subclass overrides nothing, so the reply is handled only by
        // UpdateEventService itself, and this screen does not reload.
        new UpdateEventService(this) {
        }.execute(new UpdateEventRequest(event));
    }

    /** Opens the SMS app with a reminder to the guest. */
    public void sendSmsAlert(Guest guest) {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + guest.getMsisdn()));
        // fp_sms_alert is a format string that receives the event name as its argument.
        sms.putExtra("sms_body", getString(R.string.fp_sms_alert, event.getEventName()));
        startActivity(sms);
    }

    private class LoadEventTask extends ReadEventService {

        LoadEventTask(FragmentActivity activity) {
            super(activity, true);
        }

        @Override
        public void handleResponse(TransactionEventList result) {
            // The base handling runs first, before the screen is filled.
            super.handleResponse(result);
            if (result != null && result.isSuccess() && result.getEvents() != null) {
                for (Event e : result.getEvents()) {
                    // The event whose id equals the "event.id" extra wins. For example, with the
                    // extra "7" and reply ids "3" then "7", the second event is shown.
                    if (e.getEventId() != null && e.getEventId().equals(getIntent().getStringExtra("event.id"))) {
                        showEvent(e);
                        return;
                    }
                }
                // With no id match, the first event is shown: with ids "3" and "5", "3" is shown.
                // An empty list or a failed reply leaves the screen unchanged.
                if (!result.getEvents().isEmpty()) {
                    showEvent(result.getEvents().get(0));
                }
            }
        }
    }
}
