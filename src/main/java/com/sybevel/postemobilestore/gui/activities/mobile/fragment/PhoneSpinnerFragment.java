/*
 * Shows a spinner of the customer's phone numbers and reports each selection to the hosting
 * activity. onCreateView only prepares an empty spinner. The host must call loadPhoneNumbers,
 * which starts a RetrieveCustomerSimTask subclass; its handleResponse fills the spinner with the
 * sorted MSISDN values, preselects the session's number and only then attaches the selection
 * listener. onPause cancels a stored task. The host activity must implement StringCallback.
 */
package com.sybevel.postemobilestore.gui.activities.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.StringCallback;
import com.sybevel.postemobilestore.service.d.customersim.RetrieveCustomerSimTask;
import com.sybevel.postemobilestore.service.d.customersim.model.CustomerSimResponse;
import com.sybevel.postemobilestore.service.d.customersim.model.SimEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneSpinnerFragment extends Fragment {
    private Spinner spinner;
    private PhoneNumbersTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spinner_phone, container, false);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setPromptId(R.string.phone);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // task stays null until loadPhoneNumbers runs. cancel(true) also allows a running task to
        // be interrupted when the fragment pauses.
        if (task != null) {
            task.cancel(true);
        }
    }

    public void loadPhoneNumbers() {
        // The task is kept so that onPause can cancel it; each call replaces the stored reference.
        task = (PhoneNumbersTask) new PhoneNumbersTask()
                .execute();
    }

    private class PhoneNumbersTask extends RetrieveCustomerSimTask {
        PhoneNumbersTask() {
            super(PhoneSpinnerFragment.this.getActivity());
        }

        @Override
        public void handleResponse(CustomerSimResponse response) {
            super.handleResponse(response);
            // A null or unsuccessful response leaves the spinner empty and without a listener, so
            // nothing reaches the host.
            if (response != null && response.isSuccessful()) {
                List<String> numbers = new ArrayList<String>();
                for (SimEntry simEntry : response.getListOfSim()) {
                    // Each SimEntry adds the MSISDN value from its map, and the list is then
                    // sorted as strings.
                    numbers.add(simEntry.getValueMap().get("MSISDN"));
                }
                Collections.sort(numbers);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(PhoneSpinnerFragment.this.getActivity(),
                        R.layout.simple_spinner_item, numbers);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);
                // getPosition looks up the session MSISDN in the new list, so the spinner opens on
                // that number when it is present.
                spinner.setSelection(arrayAdapter.getPosition(session.getMsisdn()));
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // On every selection the host activity is cast to StringCallback and receives
                    // the selected number as text.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        ((StringCallback) PhoneSpinnerFragment.this.getActivity()).onResult(parent.getItemAtPosition(pos).toString());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });
            }
        }
    }
}
