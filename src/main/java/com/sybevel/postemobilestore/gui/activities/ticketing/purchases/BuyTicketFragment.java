/*
 * Collects a travel date, a departure city and a destination city for a ticket purchase and, after
 * a login step, hands them to the purchase wizard. Picking a date sets the date view's text, whose
 * watcher runs StartCityLoader for that date; choosing a departure runs EndCityLoader for that
 * date and city, and each loader swaps in a new spinner adapter. Each spinner's index 0 normally
 * holds a placeholder row, which the listeners and validation treat as nothing chosen. The
 * continue button opens LoginActivity, and only its OK result in onActivityResult leads to
 * validation and the wizard launch. Stored preferences, requested after start cities load,
 * preselect the saved outbound and inbound cities.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.service.sync.DetailRemoteAction;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.MarozziModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks;
import com.sybevel.postemobilestore.service.trustedServiceManager.ticket.EndZoneTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.ticket.StartZoneTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.CityRegions;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.TrainSearchResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.request.TrainSearchRequest;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BuyTicketFragment extends InfoFragment implements DateLimitPickerFragment.DateChosenListener {

    // Date formatters
    private final String isoDateFormat = "yyyy-MM-dd";
    /**
     * Pattern of the text shown in fromDateView; isoDateFormat is the form kept in date and sent
     * in every city request.
     */
    private final String displayDateFormat = "dd/MM/yyyy";

    // data
    private String date;
    /**
     * Last selected city names and spinner indexes; the indexes are reapplied when a loader swaps
     * adapters, and all four values go into the wizard intent.
     */
    private String fromCity;
    private int fromPosition;
    private String toCity;
    private int toPosition;
    /**
     * Null until DetailRemoteAction supplies it after start cities load; while null,
     * selectFromCity and selectToCity do nothing.
     */
    MarozziModel preferences;

    // views
    TextView fromDateView;
    TextView toDateView;
    TextView conditionsText;
    Spinner fromPlaceSpinner;
    Spinner toPlaceSpinner;
    Button continueButton;
    private LinearLayout returnDateLayout;
    /**
     * Current line mode of the terms text, starting single-line; each tap on the text flips it.
     */
    private boolean conditionsSingleLine = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty until a date is picked; the field outlives the view, so a re-created view can show
        // the chosen date again.
        date = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.ticketing_title));

        final View v = inflater.inflate(R.layout.buy_wizard_layout, null, false);
        v.findViewById(R.id.rl_header).setBackgroundResource(R.drawable.top_bkg);

        fromDateView = (TextView) v.findViewById(R.id.tv_from_date);
        toDateView = (TextView) v.findViewById(R.id.tv_to_date);
        conditionsText = (TextView) v.findViewById(R.id.tv_conditions_text);
        fromPlaceSpinner = (Spinner) v.findViewById(R.id.sp_from_place);
        toPlaceSpinner = (Spinner) v.findViewById(R.id.sp_to_place);
        continueButton = (Button) v.findViewById(R.id.btn_continue);
        SwitchCompat roundtripSwitch = (SwitchCompat) v.findViewById(R.id.sw_roundtrip);
        returnDateLayout = (LinearLayout) v.findViewById(R.id.ll_return_date);

        // disable the spinners until start cities are loaded
        fromPlaceSpinner.setEnabled(false);
        toPlaceSpinner.setEnabled(false);

        // initialize both spinners
        fromPlaceSpinner.setAdapter(createCityAdapter());
        toPlaceSpinner.setAdapter(createCityAdapter());

        // hide the roundtrip switch
        roundtripSwitch.setVisibility(View.GONE);

        // Set before the watcher below is attached, so this initial text does not start a load.
        fromDateView.setText(date);

        // Loading of start cities is driven by this watcher, not by onDateChosen directly.
        fromDateView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any new text other than the select-date prompt reloads the start cities, so
                // every setText with a date, even the same one again, sends a new request.
                if (!s.toString().equalsIgnoreCase(getString(R.string.select_date))) {
                    // call the task
                    loadStartCities();
                }
            }
        });

        // Date is non-empty only when the view is re-created after a pick; the watcher is already
        // attached, so showing the reformatted date here reloads the start cities for it.
        DateFormat format = new SimpleDateFormat(isoDateFormat, Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat(displayDateFormat, Locale.getDefault());

        try {
            if (!date.isEmpty()) {
                Date d = format.parse(date);
                fromDateView.setText(outputFormat.format(d));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection the tap does nothing; with one, LoginActivity runs first
                // and the actual submission happens in onActivityResult.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from.continue", true);
                    startActivityForResult(intent, LoginActivity.getRequestCode());
                }
            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openDatePicker();
            }
        });

        fromPlaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // reset the destination when the departure changes
                if (position != fromPosition) {
                    toPlaceSpinner.setSelection(0);
                }

                // Stored before reading the city so the next callback can tell whether the
                // departure really changed.
                fromPosition = position;

                // get the new city
                fromCity = ((CityRegions) parent.getSelectedItem()).getCity();

                // Index 0 is the placeholder: a real city fetches its destinations, while the
                // placeholder disables the destination spinner and greys its first row.
                if(position != 0) {
                    loadEndCities(((CityRegions) parent.getSelectedItem()).getCity());
                } else {
                    // disable the other spinner
                    toPlaceSpinner.setEnabled(false);
                    ((TextView) toPlaceSpinner.getAdapter().getView(0, null, null).findViewById(android.R.id.text1)).setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.list_item_fav_dis));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Runs when the selection disappears, for example after an adapter swap; the
                // destination is disabled only if the departure sits on the placeholder.
                if (fromPlaceSpinner.getSelectedItemPosition() == 0) {
                    toPlaceSpinner.setEnabled(false);
                }
            }
        });

        toPlaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Recorded so EndCityLoader can restore this index after reloading, and so the
                // wizard receives both the name and the index.
                toCity = ((CityRegions) parent.getSelectedItem()).getCity();
                toPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        conditionsText.setText(getString(R.string.marozzi_terms_of_use));
        conditionsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                conditionsSingleLine = !conditionsSingleLine;
                conditionsText.setSingleLine(conditionsSingleLine);
            }
        });

        roundtripSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b) {
                    returnDateLayout.setVisibility(View.VISIBLE);
                } else {
                    returnDateLayout.setVisibility(View.GONE);
                }
            }
        });

        return v;
    }

    /**
     * Shows the date picker with id 0 on the activity's support fragment manager; the choice comes
     * back through onDateChosen.
     */
    private void openDatePicker() {

        DateLimitPickerFragment focPicker = DateLimitPickerFragment.newInstance(this, 0);
        focPicker.show(getActivity().getSupportFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
    }

    /**
     * Accepts today or a later day, otherwise shows a toast and keeps the old date. checkTime
     * keeps the current time of day and only replaces the date fields, so any past day compares
     * before now, while isToday covers today regardless of millisecond order. A changed date
     * resets both spinners to the placeholder, since available cities depend on the date. Setting
     * the display text last fires the watcher, which then loads start cities for the new date.
     */
    @Override
    public void onDateChosen(int which, int day, int month, int year) {

        // Clears the inline error that validateForm may have set on the date view.
        fromDateView.setError(null);

        Calendar today = Calendar.getInstance();
        Calendar checkTime = Calendar.getInstance(); checkTime.set(year, month, day);

        if (checkTime.after(today) || DateUtils.isToday(checkTime.getTimeInMillis())) {

            String destinationDate = DateUtils2.formatDate(isoDateFormat, day, month, year);

            if(!this.date.equalsIgnoreCase(destinationDate)) {
                // reset the spinners and so on
                fromPlaceSpinner.setSelection(0);

                // Read back from the spinner after the reset; fromCity then holds the
                // placeholder's text until a real city is chosen.
                fromPosition = fromPlaceSpinner.getSelectedItemPosition();

                if(fromPlaceSpinner.getSelectedItem() != null) {
                    fromCity = ((CityRegions) fromPlaceSpinner.getSelectedItem()).getCity();
                }

                // A fresh placeholder-only adapter drops destinations fetched for the previous
                // date, and toPosition follows it back to 0.
                toPlaceSpinner.setAdapter(createCityAdapter());
                toPlaceSpinner.setSelection(0);

                toPosition = toPlaceSpinner.getSelectedItemPosition();
            }

            date = DateUtils2.formatDate(isoDateFormat, day, month, year);
            fromDateView.setText(DateUtils2.formatDate(displayDateFormat, day, month, year));

        } else {
            Toast.makeText(getActivity(), getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests departures for the current ISO date; StartCityLoader.onResult fills the departure
     * spinner.
     */
    private void loadStartCities() {

        StartCityLoader loader = new StartCityLoader();

        TrainSearchRequest trainReq = new TrainSearchRequest(date);
        loader.execute(trainReq);
    }

    /**
     * Requests destinations reachable from city on the current date; EndCityLoader.onResult fills
     * the destination spinner.
     */
    private void loadEndCities(String city) {

        EndCityLoader loader = new EndCityLoader();

        TrainSearchRequest trainReq = new TrainSearchRequest(date, city);
        loader.execute(trainReq);
    }

    /**
     * Builds an adapter holding only the placeholder, used before the first load, after a load
     * error and when the date changes, and colours its row with the disabled colour.
     */
    private ArrayAdapter<CityRegions> createCityAdapter() {

        ArrayList<CityRegions> cities = new ArrayList<>();
        cities.add(0, createPlaceholderCity());

        ArrayAdapter<CityRegions> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item_black, cities);

        // set the default color of the empty item
        TextView tv = (TextView) adapter.getView(0, null, null).findViewById(android.R.id.text1);
        tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.list_item_fav_dis));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    /**
     * Placeholder entry that carries only the select prompt as its city name.
     */
    private CityRegions createPlaceholderCity() {

        CityRegions placeholder = new CityRegions();
        placeholder.setCity(getString(R.string.fake_spinner_select));

        return placeholder;
    }

    /**
     * Shows message in a MessageDialog under the result title; used when a loader returns an empty
     * city list.
     */
    private void showMessage(String message) {

        MessageDialog dialog = new MessageDialog();

        String title = getString(R.string.resultTitle);

        dialog.show(getFragmentManager(), title, message, false);
    }

    /**
     * Reports only the first problem found, checking date, then departure, then destination: a
     * missing date marks the date view inline, a missing city opens a warning dialog. It returns
     * nothing, so onActivityResult re-checks the same conditions itself before launching the
     * wizard.
     */
    private void validateForm() {

        String errorMessage = "";

        if(TextUtils.isEmpty(fromDateView.getText())) {
            fromDateView.setError(getString(R.string.marozzi_mandatory_date));
        } else if (fromPlaceSpinner.getSelectedItemPosition() == 0){
            errorMessage = getString(R.string.marozzi_start_city_mandatory);
        } else if (toPlaceSpinner.getSelectedItemPosition() == 0) {
            errorMessage = getString(R.string.marozzi_end_city_mandatory);
        }

        if(!TextUtils.isEmpty(errorMessage)) {
            // show an error
            MessageDialog dialog = new MessageDialog();
            dialog.show(getFragmentManager(), getString(R.string.fp_warning), errorMessage, false);
        }
    }

    /**
     * Acts only on an OK result from the login screen opened by the continue button. The wizard
     * starts only when the date is not the select prompt and both spinners are past index 0, and
     * it receives the preferences, the ISO date and both city names and indexes.
     * DetailRemoteAction.updateDetail is called with both cities and the mail value before the
     * connectivity check, so it runs even when the wizard is not started.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        /*
         * Handle login activity result
         * */
        if (request == LoginActivity.getRequestCode() && result == Activity.RESULT_OK) {

            validateForm();

            if(!date.equalsIgnoreCase(getString(R.string.select_date)) && fromPlaceSpinner.getSelectedItemPosition() != 0 && toPlaceSpinner.getSelectedItemPosition() != 0) {

                Intent intent = new Intent(getActivity(), BuyTicketWizardActivity.class);

                intent.putExtra("marozzi_preferences", this.preferences);
                intent.putExtra("mdate", this.date);

                intent.putExtra("from.city", this.fromCity);
                intent.putExtra("from.city.pos", this.fromPosition);
                intent.putExtra("to.city", this.toCity);
                intent.putExtra("to.city.pos", this.toPosition);

                // Stays empty when preferences, their inner object or the mail value are missing.
                String iccid = "";

                if(this.preferences != null && this.preferences.getMarozzi() != null) {
                    if(!TextUtils.isEmpty(this.preferences.getMarozzi().getMail())) {
                        iccid = this.preferences.getMarozzi().getMail();
                    }
                }

                DetailRemoteAction.updateDetail((BaseActivity) getActivity(), true, fromCity, toCity, iccid);

                if(NetworkUtils.isNetworkConnected(getContext())) {
                    // Started through the activity, so the wizard's result is delivered to the
                    // activity rather than to this fragment.
                    getActivity().startActivityForResult(intent, BuyTicketWizardActivity.requestCode());
                }
            }
        }
    }

    /**
     * Selects the first departure whose name matches the saved outbound city, ignoring case; no
     * match leaves the selection unchanged. A new selection fires the departure listener, which
     * then loads destinations for that city.
     */
    private void selectFromCity() {

        if(this.preferences != null && this.preferences.getMarozzi() != null && !TextUtils.isEmpty(this.preferences.getMarozzi().getOutbound())) {

            String city = this.preferences.getMarozzi().getOutbound();

            // loop on spinner to find the index and set it
            if(this.fromPlaceSpinner.getAdapter() != null) {

                ArrayAdapter<CityRegions> regions = (ArrayAdapter<CityRegions>) this.fromPlaceSpinner.getAdapter();

                for(int i = 0; i < regions.getCount(); i++) {
                    if(regions.getItem(i).getCity().equalsIgnoreCase(city)) {

                        this.fromPlaceSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same search as selectFromCity, applied to the destination spinner with the saved inbound
     * city; called after every successful destination load.
     */
    private void selectToCity() {

        if(this.preferences != null && this.preferences.getMarozzi() != null && !TextUtils.isEmpty(this.preferences.getMarozzi().getInbound())) {

            String city = this.preferences.getMarozzi().getInbound();

            // loop on spinner to find the index and set it
            if(this.toPlaceSpinner.getAdapter() != null) {

                ArrayAdapter<CityRegions> regions = (ArrayAdapter<CityRegions>) this.toPlaceSpinner.getAdapter();

                for(int i = 0; i < regions.getCount(); i++) {
                    if(regions.getItem(i).getCity().equalsIgnoreCase(city)) {

                        this.toPlaceSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads the start cities
     * */
    class StartCityLoader extends StartZoneTask implements AsyncTasks.CertificateListener {

        protected StartCityLoader() {
            super(getActivity(), true, false);
        }

        /**
         * Casts the task result and forwards it to onResult; a result of any other type throws
         * ClassCastException here.
         */
        @Override
        public void onPostExecute(Object result) {

            // cast object
            TrainSearchResponse response = (TrainSearchResponse) result;

            // call listener
            this.onResult(response);
        }

        /**
         * On success with a non-empty list, shows the cities with a placeholder first, enables the
         * departure spinner and requests preferences. If the first city has no regions, the list
         * is shown as returned, without a placeholder. An empty list shows a message, and an error
         * response resets both spinners to disabled placeholder adapters.
         */
        public void onResult(TrainSearchResponse response) {

            super.showResult(response);

            if (!response.getError()) {

                ArrayList<CityRegions> startCities = response.getResponses();

                if (startCities != null && startCities.size() != 0) {

                    // add the placeholder unless the first entry has no regions
                    if(!startCities.isEmpty()) {

                        if(!startCities.get(0).getRegions().isEmpty()) {
                            startCities.add(0, createPlaceholderCity());
                        }
                    }

                    ArrayAdapter<CityRegions> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, startCities);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                    // update fromPlaceSpinner's adapter
                    fromPlaceSpinner.setEnabled(true);
                    fromPlaceSpinner.setAdapter(adapter);
                    // Reapplies the last departure index, so a reload for the same date keeps the
                    // departure, while a date change has already reset it to 0.
                    fromPlaceSpinner.setSelection(fromPosition);

                    // load the preferences
                    preferences = DetailRemoteAction.requestPreferences((BaseActivity) getActivity(), this, true);

                    // If preferences come back at once the saved departure is selected now; this
                    // loader is also passed as listener, so a remote answer later reaches
                    // onResult(JsonObject).
                    if(preferences != null) {
                        selectFromCity();
                    }
                } else {
                    showMessage(BuyTicketFragment.this.getString(R.string.marozzi_no_start_city));
                }
            } else {
                // there was an error
                fromPlaceSpinner.setEnabled(false);
                toPlaceSpinner.setEnabled(false);

                fromPlaceSpinner.setAdapter(createCityAdapter());
                toPlaceSpinner.setAdapter(createCityAdapter());
            }
        }

        /**
         * Listener callback with the remote detail; it replaces preferences with the parsed value
         * and preselects the saved departure.
         */
        @Override// load the preferences remotely
        public void onResult(JsonObject detail) {

            preferences = DetailRemoteAction.parseDetail(detail);

            // update the UI
            if(preferences != null) {
                selectFromCity();
            }
        }
    }

    /**
     * Loads the end cities
     * */
    class EndCityLoader extends EndZoneTask {

        protected EndCityLoader() {
            super(getActivity(), true, false);
        }

        /**
         * Same cast-and-forward as StartCityLoader.onPostExecute.
         */
        @Override
        public void onPostExecute(Object result) {

            // cast object
            TrainSearchResponse response = (TrainSearchResponse) result;

            // call listener
            this.onResult(response);
        }

        /**
         * On success with a non-empty list, replaces the destination list, adding the placeholder
         * under the same regions rule as the start list. An error response leaves the spinner as
         * it was, apart from whatever showResult displays.
         */
        public void onResult(TrainSearchResponse response) {

            super.showResult(response);

            if (!response.getError()) {

                ArrayList<CityRegions> endCities = response.getResponses();

                if(endCities != null && endCities.size() != 0) {

                    // add the placeholder unless the first entry has no regions
                    if(!endCities.isEmpty()) {

                        if(!endCities.get(0).getRegions().isEmpty()) {
                            endCities.add(0, createPlaceholderCity());
                        }
                    }

                    ArrayAdapter<CityRegions> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, endCities);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // set the adapter
                    toPlaceSpinner.setAdapter(adapter);

                    // check if fromSpinner is default select item
                    if(fromPlaceSpinner.getSelectedItemPosition() != 0) {
                        // The departure may have returned to the placeholder while this request
                        // ran, so the spinner is enabled and toPosition restored only while a real
                        // departure is still selected.
                        toPlaceSpinner.setEnabled(true);
                        toPlaceSpinner.setSelection(toPosition);
                    } else {
                        // disable the To Spinner
                        toPlaceSpinner.setSelection(0);
                        toPlaceSpinner.setEnabled(false);
                    }

                    // try update view
                    selectToCity();
                } else {
                    // no region properties found
                    showMessage(BuyTicketFragment.this.getString(R.string.marozzi_no_end_city));
                }
            }
        }
    }

}
