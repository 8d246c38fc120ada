/*
 * Shows the return-flight options from the first result of a calendar search as list rows, and
 * hands the chosen fare on to the buy-ticket wizard. Each row gives the times, stop count and
 * airports of one itinerary, and holds one clickable fare view for each of its pricing infos. A
 * fare click stores the fare index in the shared extras Bundle, may first show a same-day warning,
 * then calls showFareDetails. That method writes the itinerary and session id into the wizard's
 * FareRequest and swaps in FlightDetailFragment with those extras as its arguments. The hosting
 * activity must be a MdBuyTicketWizardActivity, or the casts in the click handlers fail.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.meridiana.MdBuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.FlightDetailFragment;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Fare;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FareRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.CalendarResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment2;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class FlightAdapter extends ArrayAdapter<PricedItinerary> {

    private final LayoutInflater inflater;
    private final FragmentActivity activity;
    private final List<PricedItinerary> journeys;
    /**
     * The search route is used both for the airport labels and for the check on whether the return
     * is on the outbound day.
     */
    private final FlightSearchRequest route;
    /**
     * This Bundle is shared and changed in place: fare clicks write the selected return fare index
     * into it, and showFareDetails passes it to the detail fragment as arguments.
     */
    private final Bundle extras;

    public FlightAdapter(FragmentActivity act, CalendarResponse response, FlightSearchRequest route, Bundle extras) {
        // The superclass and journeys get the same return-itinerary list, so getCount and getView
        // index the list the ArrayAdapter holds.
        super(act, 0, response.getFirstResult().getReturnItineraries());
        activity = act;
        this.extras = extras;
        this.route = route;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        journeys = response.getFirstResult().getReturnItineraries();
    }

    @Override
    public int getCount() {
        return journeys.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the fare container starts empty before the loop
        // below adds one view for each pricing info.
        final PricedItinerary journey = journeys.get(position);
        View rowView = inflater.inflate(R.layout.flight_item_detail, null, false);
        TextView tvInfo = (TextView) rowView.findViewById(R.id.tv_flight_info);
        ImageButton ibDetail = (ImageButton) rowView.findViewById(R.id.ib_flight_detail);
        TextView tvDepTime = (TextView) rowView.findViewById(R.id.tv_start_time);
        TextView tvArrTime = (TextView) rowView.findViewById(R.id.tv_arrive_time);
        TextView tvDepAirport = (TextView) rowView.findViewById(R.id.tv_start_airport);
        TextView tvArrAirport = (TextView) rowView.findViewById(R.id.tv_arrive_airport);
        LinearLayout llFareContainer = (LinearLayout) rowView.findViewById(R.id.ll_fare_container);

        // The index of the last segment also equals the number of stops: three segments give 2,
        // which selects flight_info_segments with 2, and one segment gives 0, which means a direct
        // flight.
        final int lastSegIndex = journey.getAirItinerary().getFirstJourney().getFlightSegments().size() - 1;
        String itDepTime = DateUtils2.formatUtcString(journey.getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), "HH:mm");
        String itArrTime = DateUtils2.formatUtcString(journey.getAirItinerary().getFirstJourney().getFlightSegments().get(lastSegIndex).getArrivalDateTime(), "HH:mm");
        // Calendar days from the first departure to the last arrival are added to the arrival
        // time. A 23:10 departure that lands at 01:05 the next day shows "01:05(+1)". A negative
        // difference shows with its own sign, as in "(-1)".
        int diff = DateUtils2.daysBetween(journey.getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), journey.getAirItinerary().getFirstJourney().getFlightSegments().get(lastSegIndex).getArrivalDateTime());
        if (diff > 0)
            itArrTime += "(+" + diff + ")";
        else if (diff < 0)
            itArrTime += "(" + diff + ")";
        if (lastSegIndex > 0) {
            if (lastSegIndex == 1) {
                tvInfo.setText(Html.fromHtml(activity.getString(R.string.flight_info_segment, lastSegIndex)));
            } else {
                tvInfo.setText(Html.fromHtml(activity.getString(R.string.flight_info_segments, lastSegIndex)));
            }
        } else {
            tvInfo.setText(Html.fromHtml(activity.getString(R.string.flight_info_direct)));
        }
        // The rows list return itineraries, so the departure label shows the route's arrival
        // airport and the arrival label shows the route's departure airport.
        tvDepAirport.setText(activity.getString(R.string.retrieve_airport_label, route.getArrivalAirport().getName(), route.getArrivalAirport().getCode()));
        tvArrAirport.setText(activity.getString(R.string.retrieve_airport_label, route.getDepartureAirport().getName(), route.getDepartureAirport().getCode()));
        tvDepTime.setText(itDepTime);
        tvArrTime.setText(itArrTime);
        ibDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds only when the adapter lives in MdBuyTicketWizardActivity.
                // Otherwise it throws ClassCastException.
                MdBuyTicketWizardActivity mdBuyWizardActivity = (MdBuyTicketWizardActivity) activity;
                mdBuyWizardActivity.showItineraryPopup(journey);
            }
        });
        for (int i = 0; i < journey.getPricingInfos().size(); i++) {
            final int selectedIndex = i;
            Fare totalFare = journey.getPricingInfos().get(i).getItinTotalFare();
            View view = inflater.inflate(R.layout.md_fare_item, llFareContainer, false);
            // The tag joins the row and fare indexes, so the second fare of row 2 gets the tag
            // "2_1".
            view.setTag(position + "_" + Integer.toString(i));
            TextView tvTotalFare = (TextView) view.findViewById(R.id.tv_total_fare);
            TextView tvFinalFare = (TextView) view.findViewById(R.id.tv_discount_fare);
            TextView tvFareName = (TextView) view.findViewById(R.id.tv_fare_name);

            // Color.parseColor throws IllegalArgumentException if the fare colour string is not a
            // format it accepts.
            ImageUtils.setDrawableColor(Color.parseColor(journeys.get(position).getPricingInfos().get(i).getFareColor()), tvFareName.getBackground());

            // The strike-through is always set, but it is only visible when a discount exists.
            // Without a discount this field is hidden below.
            tvTotalFare.setPaintFlags(tvTotalFare.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // For a total of 120.0 and a discount of 20.0, 120.0 is shown struck through and 100.0
            // is shown as the final fare.
            double finalFare = totalFare.getTotalFare().getAmount() - totalFare.getDiscount().getAmount();
            // BigDecimal.compareTo ignores scale, so a discount of 0.0 counts as no discount.
            if (BigDecimal.ZERO.compareTo(BigDecimal.valueOf(totalFare.getDiscount().getAmount())) != 0) {
                tvTotalFare.setText(NumberFormat.getCurrencyInstance().format(totalFare.getTotalFare().getAmount()));
                tvFinalFare.setText(NumberFormat.getCurrencyInstance().format(finalFare));
            } else {
                // INVISIBLE keeps the struck-through field's space, so fare views line up whether
                // or not they carry a discount.
                tvTotalFare.setVisibility(View.INVISIBLE);
                tvFinalFare.setText(NumberFormat.getCurrencyInstance().format(totalFare.getTotalFare().getAmount()));
            }
            tvFareName.setText(journey.getPricingInfos().get(i).getPricingSource());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no network connection the click does nothing.
                    if (NetworkUtils.isNetworkConnected(v.getContext())) {
                        journey.applyFlightDetails(selectedIndex);

                        extras.putInt("selected_return_fare.pos", selectedIndex);
                        // The departure and return date strings are compared case-insensitively.
                        // When they match, the user must confirm the same-day return before the
                        // details open. The other dialog button only dismisses the dialog.
                        if (route.getDepartureDateTime().equalsIgnoreCase(route.getDepartureRoundTripDateTime())) {
                            new ConfirmDialogFragment2().show(activity.getSupportFragmentManager(), activity.getString(R.string.fp_warning), activity.getString(R.string.md_return_same_day), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showFareDetails(journey);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            showFareDetails(journey);
                        }
                    }
                }
            });
            llFareContainer.addView(view);
        }

        return rowView;
    }

    /**
     * The wizard's current FareRequest is read, given this return itinerary and its session id,
     * and stored back before the detail fragment is shown. The fragment replaces rl_container and
     * is put on the back stack, so Back returns to this list.
     */
    private void showFareDetails(PricedItinerary journey) {
        MdBuyTicketWizardActivity mdBuyWizardActivity = ((MdBuyTicketWizardActivity) activity);
        FareRequest request = mdBuyWizardActivity.getSelection();
        request.setReturnItinerary(journey);
        request.setSessionId(journey.getAirItinerary().getSessionId());
        mdBuyWizardActivity.setSelection(request);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        FlightDetailFragment fragment = FlightDetailFragment.newInstance();
        fragment.setArguments(extras);
        ft.replace(R.id.rl_container, fragment, "FlightDetailFragment").addToBackStack("FlightDetailFragment").commit();
    }
}
