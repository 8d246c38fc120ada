/*
 * Shows the bookable time slots of one service at one office, both taken from the intent extras,
 * and lets the user pick a slot and book a ticket for it. onCreate fills the header views and the
 * reminder spinner, then gets filter codes from remote config or loads them with FilterCodeTask;
 * both paths end in showSlots, which starts SlotLoadTask. SlotLoadTask builds the TimeSlotAdapter
 * and checks the AM and PM toggles, whose listeners refresh the adapter for one half of the day.
 * Booking needs a chosen slot and a login result: bookTicket opens LoginActivity, and
 * onActivityResult runs BookTicketTask, which on success schedules a reminder and opens
 * TicketActivity.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.adapter.TimeSlotAdapter;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.PostalOfficeNotification;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.filters.FilterCode;
import com.sybevel.postemobilestore.service.filters.Filters;
import com.sybevel.postemobilestore.service.sync.ListRemoteAction;
import com.sybevel.postemobilestore.service.ticketing.GetQueueSlotStatusTask;
import com.sybevel.postemobilestore.service.ticketing.GetTicketSlotNewTask;
import com.sybevel.postemobilestore.service.ticketing.request.GetSlotStatusRequest;
import com.sybevel.postemobilestore.service.ticketing.request.GetTicketSlotNewRequest;
import com.sybevel.postemobilestore.service.response.QueueStatusResponse;
import com.sybevel.postemobilestore.service.response.QueueStatusResponse.QueueStatus.QueueSlot;
import com.sybevel.postemobilestore.service.response.TicketInfo;
import com.sybevel.postemobilestore.service.response.WaitingTimeResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SlotActivity extends BaseActivity implements CertificateListener, ConfirmDialogFragment.ConfirmListener {


    /**
     * Office read from the "UPQueue" extra; used for the title, the bookmark list, the slot
     * request's fractional code and the booking request.
     */
    private Office queue;
    /**
     * Service read from the "ServiceQueue" extra; gives the header texts, the service letter, the
     * service number for the slot request and the booking request.
     */
    private WaitingTimeResponse.WaitingTimeResult.WaitingService serviceQueue;
    /**
     * Stays null until SlotLoadTask gets a successful response, so the toggle listeners check it
     * before refreshing.
     */
    private TimeSlotAdapter slotAdapter;
    private String timeSlotKey;
    private TextView noQueueText;
    /**
     * Set only by the list click handler; bookTicket refuses to book while it is null, and
     * BookTicketTask reads its start time for the reminder.
     */
    private QueueSlot selectedSlot;
    private ListView slotList;

    private LinearLayout amLayout;
    private LinearLayout pmLayout;

    /**
     * Markers under the AM and PM toggles; exactly one is made visible by whichever toggle
     * listener ran last.
     */
    private View amIndicator;
    private View pmIndicator;
    private Spinner spinner;
    private TextView letterText;
    private ImageView letterImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.postal_officies_slot);

        // Both extras must be present: a missing "UPQueue" or "ServiceQueue" fails with a
        // NullPointerException a few lines below.
        queue = (Office) getIntent().getSerializableExtra("UPQueue");

        serviceQueue = (WaitingTimeResponse.WaitingTimeResult.WaitingService) getIntent().getSerializableExtra("ServiceQueue");
        timeSlotKey = getIntent().getStringExtra("TIME_SLOT_KEY");

        setTitle(queue.getName());

        TextView address = (TextView) findViewById(R.id.postal_officie);
        address.setText(queue.getFullAddress());

        TextView meter = (TextView) findViewById(R.id.meters);
        meter.setText(WaitManagerUtils.formatDistance(this, queue.getDistanceInMeters()));

        letterText = (TextView) findViewById(R.id.textViewLetter);
        letterImage = (ImageView) findViewById(R.id.imageViewLetter);

        TextView service = (TextView) findViewById(R.id.serviceName);
        service.setText(serviceQueue.getServiceName());

        TextView serviceDesc = (TextView) findViewById(R.id.serviceDescription);
        serviceDesc.setText(serviceQueue.getDescription());

        spinner = (Spinner) findViewById(R.id.spinner);
        // BookTicketTask later reads the leading number of the chosen entry as the reminder delay
        // in minutes.
        List<String> options = WaitManagerUtils.buildReminderDelays();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, options);
// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        noQueueText = (TextView) findViewById(R.id.textViewNoQueueSlot);
        slotList = (ListView) findViewById(R.id.listView);

        // The listeners are attached before any slots exist; the toggles are first checked in
        // SlotLoadTask, after the adapter is built.
        amToggle = (ToggleButton) findViewById(R.id.tbAm);
        pmToggle = (ToggleButton) findViewById(R.id.tbPm);
        amToggle.setOnCheckedChangeListener(new AmToggleListener());
        pmToggle.setOnCheckedChangeListener(new PmToggleListener());

        amLayout = (LinearLayout) findViewById(R.id.linearLayoutAm);
        pmLayout = (LinearLayout) findViewById(R.id.linearLayoutPm);

        amIndicator = findViewById(R.id.viewAm);
        pmIndicator = findViewById(R.id.viewPm);

        // Filter codes from remote config are used directly; if they are null or empty they are
        // loaded in the background, and either path reaches showSlots.
        List<FilterCode> filterCodes = RemoteConfigReader.getNgaServices(getApp().getRemoteConfig());
        if (filterCodes == null || filterCodes.isEmpty()) {
            new FilterCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showSlots(filterCodes);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the login screen, matched by its request code, books the chosen
        // slot; any exception while starting the task is printed and dropped.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == LoginActivity.getRequestCode()) {
                    new SlotActivity.BookTicketTask().execute(new GetTicketSlotNewRequest(queue, serviceQueue, selectedSlot, 0));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.prefered).setVisible(true);
        menu.findItem(R.id.infoUp).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.infoUp:
                WaitManagerUtils.openUpDetail(this, queue);
                return true;
            case R.id.prefered:
                WaitManagerUtils.showBookmarksConfirmation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onConfirmed(Serializable tag, boolean wantToSave) {
        if (wantToSave) {

            // When getList returns null nothing is saved here; onResult, the listener callback,
            // parses a JSON list and saves through the same path.
            List<Office> offices = ListRemoteAction.getList(this, this, true);

            if (offices != null) {
                saveToQueue(offices);
            }

        }
        return false;
    }


    @Override
    public void onResult(JsonObject jsonObject) {

        List<Office> offices = ListRemoteAction.parseList(jsonObject);

        saveToQueue(offices);

    }

    /**
     * Adds the current office to the bookmark list unless the list already contains an equal
     * office, in which case only the duplicate toast is shown; a null list counts as empty, so the
     * office becomes its only entry.
     */
    private void saveToQueue(List<Office> offices) {


        if (offices == null) {
            offices = new ArrayList<>();
        }

        if (offices.contains(queue)) {
            Toast.makeText(this, R.string.persDuplicate, Toast.LENGTH_LONG).show();
        } else {
            offices.add(queue);


            ListRemoteAction.updateList(this, true, offices);

            Toast.makeText(this, R.string.persAdded, Toast.LENGTH_LONG).show();


        }

    }

    /**
     * Booking first needs a selected slot, otherwise an error dialog is shown; with a slot, login
     * runs first and the booking continues in onActivityResult.
     */
    public void bookTicket(View v) {

        if (selectedSlot != null) {


            Intent iAmIn = new Intent(this, LoginActivity.class);
            startActivityForResult(iAmIn, LoginActivity.getRequestCode());

        } else {
            new MessageDialog().show(getSupportFragmentManager(),getString(R.string.resultTitle),getString(R.string.slotTimeError), false);

        }


    }


    /**
     * Books the selected slot; on success it schedules a reminder notification, opens
     * TicketActivity and closes this screen.
     */
    private class BookTicketTask extends GetTicketSlotNewTask {

        BookTicketTask() {
            super(SlotActivity.this);
        }

        @Override
        public void onPostExecute(Object logInData) {
            handleResponse((TicketInfo) logInData);
        }

        @Override
        public void handleResponse(TicketInfo result) {


            // The reminder defaults to 5 minutes; the spinner text is cut to its first two
            // characters and trimmed, so "10 min" gives 10 and "5 min" gives "5 " then 5. Any
            // failure here, including a text shorter than two characters or a non-number, sets
            // maxTime to null, which stops the notification and navigation below even for a
            // successful booking.
            int reminder = 5;
            String maxTime;
            try {
                String reminderStr = spinner.getSelectedItem().toString();
                reminderStr = reminderStr.substring(0, 2).trim();
                reminder = Integer.parseInt(reminderStr);
                maxTime = WaitManagerUtils.formatTime(selectedSlot.getStartTime());
            } catch (Exception e) {
                e.printStackTrace();
                maxTime = null;
            }


            super.handleResponse(result);

            if (result.isSuccess() && maxTime != null) {
                // The ticket uses the new icon set only when the details report useIcons equal to
                // 1.
                result.setUseNewIcon(result.getDetails().getUseIcons() == 1);
                PostalOfficeNotification.scheduleNotification(SlotActivity.this, reminder, maxTime, result);
                // TicketActivity reads the ticket from the "TICKETV2" extra; finishing here stops
                // Back from returning to the slot list.
                Intent ticketActivity = new Intent(SlotActivity.this, TicketActivity.class);
                ticketActivity.putExtra("TICKETV2", result);
                startActivity(ticketActivity);
                finish();
            }


        }
    }


    private ToggleButton amToggle;
    private ToggleButton pmToggle;


    /**
     * Reacts only to becoming checked. It disables itself so the active half cannot be unchecked
     * by tapping, and re-enables and unchecks PM; that uncheck fires PmToggleListener with false,
     * which does nothing, so the two listeners do not loop.
     */
    private class AmToggleListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                amLayout.setVisibility(View.VISIBLE);
                amIndicator.setVisibility(View.VISIBLE);
                pmIndicator.setVisibility(View.INVISIBLE);

                amToggle.setEnabled(false);
                amToggle.setSelected(true);

                pmToggle.setEnabled(true);
                pmToggle.setChecked(false);
                pmToggle.setSelected(false);
                // With no adapter yet the count stays 0 and the "no AM slots" message is shown.
                int count = 0;
                if (slotAdapter != null) {
                    slotAdapter.refreshSlots(true, false);
                    count = slotAdapter.countAvailable();
                }

                // The same text is used for both states so the label keeps showing the number of
                // available slots, e.g. 3, whether or not the toggle is checked.
                String text = getString(R.string.am, count + "");
                amToggle.setTextOn(text);
                amToggle.setTextOff(text);
                if (count == 0) {
                    slotList.setVisibility(View.GONE);
                    noQueueText.setVisibility(View.VISIBLE);
                    noQueueText.setText(getString(R.string.noQueueSlotAm));
                } else {
                    slotList.setVisibility(View.VISIBLE);
                    noQueueText.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Mirror of AmToggleListener for the afternoon: refreshes the adapter with (false, true),
     * disables the PM toggle and re-enables and unchecks AM.
     */
    private class PmToggleListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                pmLayout.setVisibility(View.VISIBLE);
                amIndicator.setVisibility(View.INVISIBLE);
                pmIndicator.setVisibility(View.VISIBLE);

                View tbam = findViewById(R.id.tbAm);
                tbam.setEnabled(true);


                amToggle.setSelected(false);


                pmToggle.setEnabled(false);
                // Unchecking AM fires AmToggleListener with false, which ignores it.
                amToggle.setChecked(false);
                pmToggle.setSelected(true);

                int count = 0;
                if (slotAdapter != null) {
                    slotAdapter.refreshSlots(false, true);

                    count = slotAdapter.countAvailable();
                }


                String text = getString(R.string.pm, count + "");

                pmToggle.setTextOn(text);
                pmToggle.setTextOff(text);

                if (count == 0) {
                    slotList.setVisibility(View.GONE);
                    noQueueText.setVisibility(View.VISIBLE);
                    noQueueText.setText(getString(R.string.noQueueSlotPm));
                } else {
                    slotList.setVisibility(View.VISIBLE);
                    noQueueText.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Loads the filter codes from the JSON resource at the given path into a Filters object;
     * showResult and onPostExecute both go through handleFilterCodes.
     */
    private class FilterCodeTask extends AsyncJsonLoader {

        FilterCodeTask() {
            super(SlotActivity.this, true, "/FilterCodeStaticService_X0317.json", Filters.class);
        }

        @Override
        public void showResult(Serializable result) {
            handleFilterCodes((Filters) result);
        }

        @Override
        public void onPostExecute(Object logInData) {
            handleFilterCodes((Filters) logInData);
        }

        public void handleFilterCodes(Filters filterCodes) {
            super.showResult(filterCodes);
            // Slots are requested only when a non-empty filter list arrives; a null or empty
            // result leaves the slot list unloaded.
            if (filterCodes != null) {
                List<FilterCode> filters = filterCodes.getFilters();
                if (filters != null && !filters.isEmpty()) {
                    showSlots(filters);
                }
            }
        }

    }

    /**
     * Sorts the codes in place by their natural order, shows the service letter's office view,
     * then requests the slot status for this service number and office code.
     */
    private void showSlots(List<FilterCode> codes) {
        Collections.sort(codes);
        String serviceCode = serviceQueue.getServiceLetter();
        WaitManagerUtils.showOfficeByCode(this, letterText, letterImage, serviceCode, codes);

        new SlotLoadTask().execute(new GetSlotStatusRequest(serviceQueue.getServiceNumber(), queue.getFractionalCode()));
    }

    /**
     * Fetches the slot status; on success it fills the list and picks the starting half of the
     * day.
     */
    private class SlotLoadTask extends GetQueueSlotStatusTask {

        SlotLoadTask() {
            super(SlotActivity.this);
        }

        @Override
        public void handleResponse(QueueStatusResponse result) {
            super.handleResponse(result);
            if (result.isSuccess()) {
                List<QueueSlot> slots = result.getResult().getSlots();
                // timeSlotKey from the intent extra is passed to the adapter with the returned
                // slots.
                slotAdapter = new TimeSlotAdapter(SlotActivity.this, R.layout.postal_officies_slot_item, slots, timeSlotKey);
                slotList.setAdapter(slotAdapter);
                // Only a slot that is available and reports isSelected() becomes selectedSlot; its
                // formatted start time is then passed to the adapter as its filter. Other clicks
                // leave selectedSlot unchanged.
                slotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        QueueSlot slot = (QueueSlot) parent.getAdapter().getItem(position);
                        if (slot.isAvailable()) {

                            if (slot.isSelected()) {
                                selectedSlot = slot;
                                String maxTime = WaitManagerUtils.formatTime(slot.getStartTime());
                                slotAdapter.setFilter(maxTime);


                            }
                        }
                    }
                });

                // The toggle checked last stays active: PM slots in the afternoon, AM slots otherwise.
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 13) {
                    // HOUR_OF_DAY is 0 to 23, so 13:59 still opens on AM and 14:00 opens on PM.
                    amToggle.setChecked(true);
                    pmToggle.setChecked(true);
                } else {
                    pmToggle.setChecked(true);
                    amToggle.setChecked(true);
                }

            }
        }

        @Override
        public void onPostExecute(Object logInData) {
            // The task result is cast and routed to handleResponse, so it must be a
            // QueueStatusResponse.
            handleResponse((QueueStatusResponse) logInData);
        }
    }

}
