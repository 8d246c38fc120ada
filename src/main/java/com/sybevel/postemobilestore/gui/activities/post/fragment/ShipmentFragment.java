/*
 * Confirms a delivery notification. The user enters a shipment code and picks a date from a picker
 * limited to the last 180 days up to now. The chosen date comes back through onScrollChanged and
 * is stored as the text of dateText. onConfirmed sends the code and that text as a
 * PostalServicesRequest to ConfirmDeliveryNotificationService, but only once the code passes
 * validation.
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
import com.sybevel.postemobilestore.service.gateway.postalservices.ConfirmDeliveryNotificationService;
import com.sybevel.postemobilestore.service.gateway.postalservices.postalrequest.PostalServicesRequest;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment.ConfirmListener;
import com.sybevel.postemobilestore.toolkit.dialog.DatePickerFragment;
import com.sybevel.postemobilestore.toolkit.listener.ScrollCallback;

import java.io.Serializable;
import java.util.Calendar;

public class ShipmentFragment extends Fragment implements ConfirmListener, ScrollCallback
{

    private EditText codeField;
    private TextView dateText;

    private FieldValidator validator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_shipments, container, false);

        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(R.string.shipmentNotifyTitle);

        codeField = (EditText) v.findViewById(R.id.shipmentCode);
        dateText = (TextView) v.findViewById(R.id.shipmentDate);

        validator = new FieldValidator(getActivity(), codeField, true, R.array.errorShipmentCode);

        dateText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Earliest selectable date: 180 days ago
                Calendar max = Calendar.getInstance();
                // 60*60*24 seconds per day times 30 times 6 is 15,552,000 seconds, or
                // 15,552,000,000 ms. The L suffixes keep the arithmetic in long, because this
                // value exceeds the int range.
                max.setTimeInMillis(System.currentTimeMillis() - (60L * 60L * 24L * 30L * 6L) * 1000L);

                DatePickerFragment fragment = new DatePickerFragment();
                fragment.showWithLimits(getActivity(), R.string.shipmentDate, "",
                        max, Calendar.getInstance());
            }
        });

        return v;
    }

    @Override
    public void onScrollChanged(int id, int year, int month, int dayOfMonth)
    {
        // The month is shifted by one for display and nothing is zero-padded, so month 0 and day 5
        // give "5/1/" followed by the year.
        dateText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
    }

    @Override
    public boolean onConfirmed(Serializable data, boolean isTimeout)
    {
        if (validator.validate())
        {
            // The date is sent as the displayed text. Only the code is validated, so if no date
            // was picked, whatever the view currently shows is sent.
            PostalServicesRequest request = new PostalServicesRequest(codeField.getText().toString(), dateText.getText().toString());

            new ConfirmDeliveryNotificationService(getActivity()).execute(request);
        }
        return true;
    }

}
