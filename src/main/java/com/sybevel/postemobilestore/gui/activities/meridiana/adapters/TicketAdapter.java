/*
 * Shows a mixed list of section headers and bookings: String items become header rows, and every
 * other item is cast to BookingListResponse.BookingEntry and becomes a booking row.
 * getItemViewType chooses the kind and getView inflates a new view for each row of either kind,
 * without reusing convertView. Booking times arrive as strings, are parsed with parseFormat and
 * shown through dateFormat and timeFormat, all in the device's default locale.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.adapters;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BookingListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for the ticket list
 *
 */
public class TicketAdapter extends ArrayAdapter<Object> {
    private final FragmentActivity activity;
    /**
     * Same list passed to ArrayAdapter; getItem, getCount, getItemViewType and getView all index
     * into it.
     */
    private final ArrayList<Object> items;
    private SimpleDateFormat parseFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    public TicketAdapter(FragmentActivity activity,
                         ArrayList<Object> items) {
        super(activity, 0, items);
        this.activity = activity;
        this.items = items;

        parseFormat = new SimpleDateFormat("yyyy-MM-dddd'T'HH:mm:ss", Locale.getDefault());

        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are headers (type 0); any other item is type 1 and must be a BookingEntry, or
        // the cast in getView fails.
        if ( items.get(position) instanceof String ) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch ( getItemViewType(position) ) {
            case 0:
                view = activity.getLayoutInflater().inflate(R.layout.md_ticket_header, parent, false);
                TextView labelText = (TextView) view.findViewById(R.id.tv_label);
                labelText.setText((String) items.get(position));
                // Headers equal, ignoring case, to the expired-ticket or no-valid-ticket strings
                // are restyled as centred, plain text on a white background.
                if ( ((String) items.get(position)).equalsIgnoreCase(activity.getString(R.string.expired_ticket_label)) ||
                        ((String) items.get(position)).equalsIgnoreCase(activity.getString(R.string.no_valid_ticket)) ) {

                    view.findViewById(R.id.ll_header).setBackgroundColor( activity.getResources().getColor(android.R.color.white) );
                    labelText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    labelText.setTypeface(null, Typeface.NORMAL);

                }

                break;
            case 1:
                BookingListResponse.BookingEntry bookingEntry = (BookingListResponse.BookingEntry) items.get(position);
                view = activity.getLayoutInflater().inflate(R.layout.md_ticket_entry, null, false);

                TextView airportsText = (TextView)view.findViewById(R.id.tv_departure_arrival);
                TextView departureDateText = (TextView) view.findViewById(R.id.tv_departure_date);
                TextView returnDateText = (TextView) view.findViewById(R.id.tv_return_date);
                TextView departureTimeText = (TextView)view.findViewById(R.id.tv_departure_time);
                TextView returnTimeText = (TextView)view.findViewById(R.id.tv_return_time);

                // Each side shows the airport name, or the airport code in its place when the name
                // is empty.
                String departure = bookingEntry.getDepartureAirport().getName(); ;
                String arrival = bookingEntry.getArrivalAirport().getName();

                //if in departure airport city is missing , then show code
                airportsText.setText(activity.getString(R.string.departure_arrival,
                        (departure.isEmpty())?bookingEntry.getDepartureAirport().getCode() : bookingEntry.getDepartureAirport().getName(),
                        (arrival.isEmpty())?bookingEntry.getArrivalAirport().getCode() : bookingEntry.getArrivalAirport().getName()));

                //if booking is roundTrip, showing also return date
                try {
                    // Round-trip rows show the return date and return departure–arrival times;
                    // one-way rows hide both with GONE so they take no space.
                    if (bookingEntry.isRoundTrip()) {
                        returnDateText.setVisibility(View.VISIBLE);
                        returnTimeText.setVisibility(View.VISIBLE);
                        returnDateText.setText(activity.getString(R.string.meridiana_ritorno,
                                dateFormat.format(parseFormat.parse(bookingEntry.getReturnDepartureDateTime()))));
                        returnTimeText.setText(activity.getString(R.string.tv_departure_time,
                                timeFormat.format(parseFormat.parse(bookingEntry.getReturnDepartureDateTime())),
                                timeFormat.format(parseFormat.parse(bookingEntry.getReturnArrivalDateTime()))));
                    } else {
                        returnDateText.setVisibility(View.GONE);
                        returnTimeText.setVisibility(View.GONE);
                    }
                    departureTimeText.setText(activity.getString(R.string.tv_departure_time,
                            timeFormat.format(parseFormat.parse(bookingEntry.getDepartureDateTime())),
                            timeFormat.format(parseFormat.parse(bookingEntry.getArrivalDateTime()))));
                    departureDateText.setText(activity.getString(R.string.meridiana_andata,
                            dateFormat.format(parseFormat.parse(bookingEntry.getDepartureDateTime()))));

                }catch (ParseException e){
                    // A parse failure stops filling at that point: if a return time fails, the
                    // departure time and date that follow stay as the layout's defaults.
                    e.printStackTrace();
                }
                break;
        }
        return view;
    }






    @Override
    public Object getItem(int position) {
        // Returns the raw item, either a header String or a booking entry.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
