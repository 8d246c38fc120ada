/*
 * Builds a shipment lookup form with a code field and a date field, and on confirmation sends both
 * values to the where-and-when postal service. Tapping the date field opens a date picker with
 * limits. The picked date comes back through onScrollChanged, which writes it into the field as
 * text. onConfirmed runs the validator over the code field and, only if it passes, builds the
 * request from the current text of both fields.
 */
package com.sybevel.postemobilestore.gui.activities.post.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.service.gateway.postalservices.WhereWhenService;
import com.sybevel.postemobilestore.service.gateway.postalservices.postalrequest.PostalServicesRequest;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.DatePickerFragment;
import com.sybevel.postemobilestore.toolkit.listener.ScrollCallback;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Form to look up the status of a shipment by its code and date.
 */
public class ShipmentStatusFragment extends Fragment implements ConfirmDialogFragment.ConfirmListener, ScrollCallback {

    private TextView dateField;
    private EditText codeField;
    private FieldValidator validator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shipments, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.shipmentStatusTitle);
        codeField = (EditText) v.findViewById(R.id.shipmentCode);
        dateField = (TextView) v.findViewById(R.id.shipmentDate);
        validator = new FieldValidator(getActivity(), codeField, true, R.array.errorShipmentCode);
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Earliest selectable date: 180 days ago
                Calendar minCal = Calendar.getInstance();
                minCal.setTimeInMillis(System.currentTimeMillis() - 15552000000L);

                DatePickerFragment datePickerFragment = new DatePickerFragment();
                // The upper limit passed here is the current moment, so the picker offers only
                // past dates back to the 180-day minimum and none in the future.
                datePickerFragment.showWithLimits(getActivity(), R.string.shipmentDate, "", minCal, Calendar.getInstance());
            }
        });
        return v;
    }

    @Override
    public void onScrollChanged(int which, int year, int month, int day) {
        // Adds one to month before writing, so day 5 with month 2 is shown as "5/3/" followed by
        // the year. This exact text is what onConfirmed sends as the date. The which argument is
        // not used.
        dateField.setText(day + "/" + (month + 1) + "/" + year);
    }

    @Override
    public boolean onConfirmed(Serializable request, boolean fromDialog) {
        // Only the code field is attached to the validator, so the date text is sent as it stands,
        // even if empty. The request argument is ignored, and true is returned whether or not
        // validation passes.
        if (validator.validate()) {
            PostalServicesRequest postalRequest = new PostalServicesRequest(codeField.getText().toString(), dateField.getText().toString());
            // Execute the service
            new WhereWhenService(getActivity()).execute(postalRequest);
        }
        return true;
    }
}
