/*
 * Lets the user pick an airport from a searchable list and hands it back to the calling screen as
 * the activity result. When the launching intent carries an "airport" extra, AirportDetailLoader
 * fetches the arrival airports for that airport; otherwise AirportListLoader fetches the departure
 * airports. Either loader, on success, stores the list in airports, wraps it in an AirportAdapter
 * and prefills the search box with the preselected airport's name, which filters the list through
 * searchWatcher. Tapping a row returns it under "airport" and closes the screen, and a cancelled
 * load also closes it without setting a result.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.adapters.AirportAdapter;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.ArrivalAirportsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.DepartureAirportsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.AirportHolder;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.AirportSelection;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.AirportListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.OptionsResponse;

import java.io.Serializable;
import java.util.List;

public class SelectAirportActivity extends BaseActivity {

    /**
     * Full list from the last successful load; the click handler checks the tapped row against it
     * before returning it.
     */
    List<AirportHolder> airports;
    /**
     * Airport passed in as "SelectedAirport"; its name is typed into the search box once a list
     * has loaded.
     */
    Airport selectedAirport;
    ListView airportList;

    EditText searchBox;

    /**
     * Stays null until a loader succeeds, so filterAirports ignores typing before then.
     */
    AirportAdapter adapter = null;

    /**
     * Lets the first touch on the search box clear the prefilled airport name so the user starts
     * from an empty filter.
     */
    private boolean firstTouch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airport_select_layout);
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            if (getIntent().hasExtra("airport")) {
                actionBar.setTitle(getResources().getString(R.string.select_arrival_airport_title));
                // The arrival list depends on the departure airport the caller passed in the
                // "airport" extra.
                new AirportDetailLoader(this, true, true).execute(new AirportSelection((Airport)getIntent().getSerializableExtra("airport")));
            } else {
                actionBar.setTitle(getResources().getString(R.string.select_departure_airport_title));
                new AirportListLoader(this, true, true).execute(new CredentialsRequest());
            }
        }
        if (getIntent().hasExtra("SelectedAirport")) {
            selectedAirport = (Airport) getIntent().getSerializableExtra("SelectedAirport");
        }

        airportList = (ListView) findViewById(R.id.lv_airports);
        airportList.setFastScrollEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            airportList.setFastScrollStyle(R.style.AirportPickerThemeFastScroll);
        }
        // setupSearchBox assigns searchBox, so it must run before the touch listener below and
        // before any loader result writes to the box.
        setupSearchBox();
        setupListView();

        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (firstTouch) {
                    firstTouch = false;
                    searchBox.setText("");
                }
                return false;
            }
        });
    }

    /**
     * Departure-airport loader whose result fills the list and adapter of the enclosing activity.
     */
    public class AirportListLoader extends DepartureAirportsTask {

        @Override
        public void onPostExecute(Object responseData){
            showResult((AirportListResponse) responseData);
        }

        @Override
        protected void onCancelled(Object responseData){
            handleCancelled((AirportListResponse) responseData);
        }

        protected AirportListLoader(FragmentActivity activity, boolean isShowProgress, boolean isCancelable){
            super(activity, isShowProgress, isCancelable);
        }

        @Override
        public void showResult(AirportListResponse response){
            // The base handling runs first; the list is replaced only when the response has no
            // error, so a failed load leaves the list empty.
            super.showResult(response);
            if(!response.getError()){
                airports = response.toBaseList();
                adapter = new AirportAdapter(SelectAirportActivity.this, airports);
                airportList.setAdapter(adapter);
                if (selectedAirport != null) {
                    // Setting the text fires searchWatcher, so the list opens already filtered to
                    // the preselected airport's name.
                    searchBox.setText(selectedAirport.getName());
                }
            }
        }

        /**
         * Cancelling the load closes the picker without calling setResult, so the caller gets the
         * default cancelled result.
         */
        protected void handleCancelled(AirportListResponse response){
            super.onCancelled(response);
            finish();
        }
    }

    /**
     * Arrival-airport counterpart of AirportListLoader, reading an OptionsResponse but filling the
     * same list, adapter and search box.
     */
    public class AirportDetailLoader extends ArrivalAirportsTask {

        @Override
        public void onPostExecute(Object responseData){
            showResult((OptionsResponse) responseData);
        }

        @Override
        protected void onCancelled(Object responseData){
            handleCancelled((OptionsResponse) responseData);
        }

        protected AirportDetailLoader(FragmentActivity activity, boolean isShowProgress, boolean isCancelable){
            super(activity, isShowProgress, isCancelable);
        }

        @Override
        public void showResult(OptionsResponse response){
            super.showResult(response);
            if(!response.getError()){
                airports = response.toBaseList();
                adapter = new AirportAdapter(SelectAirportActivity.this, airports);
                airportList.setAdapter(adapter);
                if (selectedAirport != null) {
                    searchBox.setText(selectedAirport.getName());
                }
            }
        }

        protected void handleCancelled(OptionsResponse response){
            super.onCancelled(response);
            finish();
        }
    }

    public void setupSearchBox() {

        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The watcher is attached once here; later setText calls from the loaders go through it
        // too.
        searchBox = (EditText) findViewById(R.id.editTextSearchBox);
        searchBox.addTextChangedListener(searchWatcher);
    }

    public void setupListView() {
        airportList.setClickable(true);
        airportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent i = new Intent();

                // The tapped row is put into the result only if it equals an element of the full
                // airports list; if none matches, the intent carries no "airport" extra.
                for (int x = 0; x < airports.size(); x++) {
                    if (arg0.getItemAtPosition(position).equals(airports.get(x))) {
                        i.putExtra("airport", (Serializable) arg0.getItemAtPosition(position));
                        break;
                    }
                }

                // -1 is Activity.RESULT_OK, so the caller treats the returned intent as a
                // selection.
                setResult(-1, i);

                finish();
            }
        });
    }

    // Code to filter the list
    private void filterAirports(String text) {
        if (adapter == null) {
            return;
        }
        // Non-empty text goes through the adapter's filter, while empty text restores every item
        // through resetItems.
        if (!text.isEmpty()) {
            adapter.getFilter().filter(text);
        } else {
            adapter.resetItems();
        }
    }

    /**
     * Both onTextChanged and afterTextChanged call filterAirports with the same text, so each edit
     * applies the filter twice.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            if (!s.toString().isEmpty()) {
                filterAirports(s.toString());
            } else {
                filterAirports("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            filterAirports(editable.toString());
        }
    };
}
