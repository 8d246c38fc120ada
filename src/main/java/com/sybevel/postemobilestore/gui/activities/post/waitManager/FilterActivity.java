/*
 * Lets the user pick at most one postal service, a search range and a time slot, then returns them
 * to the caller as intent extras and finishes. Starting values arrive through the launch intent.
 * The service list comes from remote config or, if that list is null or empty, from a JSON loaded
 * by FilterCodesTask; both paths build rows through populateServices. serviceRows maps each
 * service to its row and is what the selection, star and search logic iterate. Favorites pass
 * through setFavorite, which gets the stored favorite either at once or later through onResult,
 * and both routes end in updateStarIcons.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.filters.FilterCode;
import com.sybevel.postemobilestore.service.filters.Filters;
import com.sybevel.postemobilestore.service.sync.TrustedServiceHelper;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class FilterActivity extends BaseActivity implements AsyncTasks.CertificateListener {
    private LinearLayout ticketListLayout;
    private TextView rangeLabel;
    private SeekBar rangeSeekBar;
    private Spinner timeSlotSpinner;

    private LinkedHashMap<FilterCode, LinearLayout> serviceRows;
    private int serviceId;
    private String favoriteCode;
    /**
     * Coordinates the checked-change and click listeners of each row. It is false only between a
     * button becoming checked and the click that caused it, so the click handler can tell a fresh
     * selection from a tap on a button that was already checked.
     */
    private boolean autoUncheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postal_officies_book_ticket_filter);
        autoUncheck = true;
        serviceRows = new LinkedHashMap<>();
        ticketListLayout = (LinearLayout) findViewById(R.id.linearLayoutRadioGroup);
        rangeLabel = (TextView) findViewById(R.id.seekBarTextView);
        rangeSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shown as a plain number in the distKm string, so progress 10 is
                // displayed as "10" in that format.
                rangeLabel.setText(getString(R.string.distKm, "" + progress));
            }
        });

        timeSlotSpinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.nga_simple_spinner_item, WaitManagerUtils.buildTimeSlots());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSlotSpinner.setAdapter(adapter);

        // Update fields
        serviceId = getIntent().getIntExtra("SERVICE_ID_KEY", 0);
        int range = getIntent().getIntExtra("SEARCH_RANGE_KEY", 0);
        rangeSeekBar.setProgress(range);
        String time = getIntent().getStringExtra("TIME_SLOT_KEY");
        if (time != null) {
            // The saved slot is found by matching its label against the adapter's items, so it
            // must equal one of the strings from buildTimeSlots.
            timeSlotSpinner.setSelection(adapter.getPosition(time), false);
        }

        List<FilterCode> services = RemoteConfigReader.getNgaServices(getApp().getRemoteConfig());
        if (services != null && !services.isEmpty()) {
            populateServices(services);
        } else {
            // Runs on the thread pool executor, so this load does not wait behind other AsyncTasks
            // queued on the default serial executor.
            new FilterCodesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    @Override
    public void onResult(JsonObject response) {
        // Callback for a favorite lookup that setFavorite could not answer at once: the parsed
        // payload is the stored favorite code that updateStarIcons compares against favoriteCode.
        updateStarIcons(TrustedServiceHelper.parseTokenPayload(response));
    }

    /**
     * Casting the hash to short keeps it in -32768..32767, and Math.abs then gives 0..32768, a
     * small fixed code that PostalOfficiesActivity uses to recognize this activity's result.
     */
    public static int requestCode() {
        return Math.abs((short) FilterActivity.class.hashCode());
    }

    private class FilterCodesTask extends AsyncJsonLoader {
        FilterCodesTask() {
            super(FilterActivity.this, true, "/FilterCodeStaticService_X0317.json", Filters.class);
        }

        @Override
        public void showResult(Serializable result) {
            handleResponse((Filters) result);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((Filters) result);
        }

        public void handleResponse(Filters response) {
            super.showResult(response);
            if (response != null) {
                List<FilterCode> services = response.getFilters();
                if (services != null && !services.isEmpty()) {
                    populateServices(services);
                }
            }
        }
    }

    private void populateServices(List<FilterCode> services) {
        List<FilterCode> activeServices = new ArrayList<>();
        for (FilterCode service : services) {
            // Inactive services are dropped before sorting, so the order that Collections.sort
            // gives (from FilterCode's own comparison) applies only to active entries.
            if (service.isActive()) {
                activeServices.add(service);
            }
        }
        if (!activeServices.isEmpty()) {
            Collections.sort(activeServices);
            for (final FilterCode filterCode : activeServices) {
                LinearLayout radioLayout = (LinearLayout) View.inflate(this, R.layout.postal_officies_book_ticket_filter_item, null);
                RadioButton rdbtn = (RadioButton) radioLayout.findViewById(R.id.bookTicketService);
                String itemString = "<b>" + filterCode.getName() + "</b>";
                String description = filterCode.getDescription();
                if (description != null && !description.trim().isEmpty()) {
                    // The name is bold and any non-blank description goes on a second line in
                    // grey, both rendered by Html.fromHtml.
                    itemString += "<br/><font color=\"grey\">" + description + "</font>";
                }
                rdbtn.setText(Html.fromHtml(itemString));
                rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Emulates a radio group across separate layouts: checking one button
                        // unchecks every other row whose id differs. If this service's id is null,
                        // no other row is unchecked.
                        if (isChecked) {
                            autoUncheck = false;
                            for (java.util.Map.Entry<FilterCode, LinearLayout> entry : serviceRows.entrySet()) {
                                if (filterCode.getId() != null && !filterCode.getId().equals(entry.getKey().getId())) {
                                    RadioButton otherBtn = (RadioButton) entry.getValue().findViewById(R.id.bookTicketService);
                                    otherBtn.setChecked(false);
                                }
                            }
                        }
                    }
                });
                rdbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton btn = (RadioButton) v;
                        if (btn.isChecked()) {
                            // A tap on a button that was already checked fires no checked change,
                            // so autoUncheck is still true and every row, including this one, is
                            // cleared. That is how a selected service is deselected. After a fresh
                            // selection, the flag is only reset to true.
                            if (autoUncheck) {
                                for (java.util.Map.Entry<FilterCode, LinearLayout> entry : serviceRows.entrySet()) {
                                    RadioButton otherBtn = (RadioButton) entry.getValue().findViewById(R.id.bookTicketService);
                                    otherBtn.setChecked(false);
                                }
                            } else {
                                autoUncheck = true;
                            }
                        }
                    }
                });
                if (serviceId != -1 && ("" + serviceId).equals(filterCode.getId())) {
                    rdbtn.setChecked(true);
                    // setChecked sets autoUncheck to false, and callOnClick then resets it to
                    // true. Without the click, the next tap on this preselected row would only
                    // reset the flag instead of deselecting it.
                    rdbtn.callOnClick();
                } else {
                    rdbtn.setChecked(false);
                }

                TextView serviceLetter = (TextView) radioLayout.findViewById(R.id.textViewLetter);
                ImageView serviceLetterIcon = (ImageView) radioLayout.findViewById(R.id.imageViewLetter);
                WaitManagerUtils.showOffice(this, serviceLetter, serviceLetterIcon, filterCode);

                ImageView star = (ImageView) radioLayout.findViewById(R.id.imageView);
                star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFavorite(filterCode.getId());
                    }
                });

                serviceRows.put(filterCode, radioLayout);
                ticketListLayout.addView(radioLayout);
            }

            // With a null request, updateStarIcons sends no update and only marks the stored
            // favorite, once all rows exist.
            setFavorite(null);
        }
    }

    /**
     * Stores the requested favorite. When no token is returned here, the stars stay unchanged
     * until onResult delivers one.
     */
    private void setFavorite(String code) {
        favoriteCode = code;
        String sessionToken = TrustedServiceHelper.resolveSessionToken(this, this, true);
        if (sessionToken != null) {
            updateStarIcons(sessionToken);
        }
    }

    private void updateStarIcons(String updatedCode) {
        // Cases: stored "3", requested "5": "5" is saved and starred. Stored "5", requested "5":
        // an empty code is saved and all stars go off, so tapping the current favorite's star
        // clears it. Requested null: nothing is saved and the stored code, if any, is starred.
        if (updatedCode == null || !updatedCode.equals(favoriteCode)) {
            if (favoriteCode != null) {
                TrustedServiceHelper.notifySessionUpdate(this, false, favoriteCode);
                updatedCode = favoriteCode;
            }
        } else {
            TrustedServiceHelper.notifySessionUpdate(this, false, "");
            updatedCode = null;
        }
        for (java.util.Map.Entry<FilterCode, LinearLayout> entry : serviceRows.entrySet()) {
            LinearLayout buttonLayout = entry.getValue();
            ImageView star = (ImageView) buttonLayout.findViewById(R.id.imageView);
            if (entry.getKey() != null && updatedCode != null && updatedCode.equals(entry.getKey().getId())) {
                star.setImageResource(R.drawable.ic_star_on);
                // The favorite row is moved to the top of the list, while serviceRows keeps its
                // original order.
                ticketListLayout.removeView(buttonLayout);
                ticketListLayout.addView(buttonLayout, 0);
            } else {
                star.setImageResource(R.drawable.ic_star_off);
            }
        }
    }

    public void search(View v) {
        Intent intent = new Intent();
        for (java.util.Map.Entry<FilterCode, LinearLayout> entry : serviceRows.entrySet()) {
            RadioButton btn = (RadioButton) entry.getValue().findViewById(R.id.bookTicketService);
            // Only the first checked row is used; with none checked, no service letter or id is
            // put.
            if (btn.isChecked()) {
                FilterCode service = entry.getKey();
                intent.putExtra(PostalOfficiesActivity.SERVICE_LETTER_KEY, service.getCode());
                try {
                    intent.putExtra("SERVICE_ID_KEY", Integer.parseInt(service.getId()));
                } catch (NumberFormatException nfe) {
                    // A non-numeric id leaves SERVICE_ID_KEY unset, so the caller falls back to
                    // its default of 0.
                    nfe.printStackTrace();
                }
                break;
            }
        }
        intent.putExtra("SEARCH_RANGE_KEY", rangeSeekBar.getProgress());

        // Position 0 counts as no time slot chosen, so no TIME_SLOT_KEY is sent and the caller's
        // value becomes null.
        if (timeSlotSpinner.getSelectedItemPosition() != 0) {
            String selectedItem = timeSlotSpinner.getSelectedItem().toString();
            intent.putExtra("TIME_SLOT_KEY", selectedItem);
        }

        // Tells the caller to drop its code filter
        intent.putExtra("IS_ELIMINA_CODE_KEY", true);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only clears the widgets; nothing is returned until search is pressed.
     */
    public void resetFilters(View view) {
        for (java.util.Map.Entry<FilterCode, LinearLayout> entry : serviceRows.entrySet()) {
            RadioButton btn = (RadioButton) entry.getValue().findViewById(R.id.bookTicketService);
            btn.setChecked(false);
        }
        rangeSeekBar.setProgress(0);
        timeSlotSpinner.setSelection(0, false);
    }

}
