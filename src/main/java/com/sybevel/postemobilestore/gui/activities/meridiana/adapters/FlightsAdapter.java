/*
 * Lists the outbound itineraries of a calendar search's first result, one row per itinerary, with
 * times, searched airports, stop count and a tappable box per fare. Tapping a fare stores a
 * FareRequest on the host MdBuyTicketWizardActivity, then replaces the rl_container fragment: with
 * the return-flights fragment when that first result has return itineraries, otherwise with the
 * flight-detail fragment. The activity must be an MdBuyTicketWizardActivity, as it is cast to it
 * for date parsing, the itinerary popup and the selection. With the alternative-dates constructor,
 * moving to return flights also requires isReturnDateAvailable to pass.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.adapters;

import android.content.Context;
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
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.ArrivalFlightsFragment;
import com.sybevel.postemobilestore.gui.activities.meridiana.fragments.FlightDetailFragment;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Fare;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FareRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.CalendarResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter for flight list in MdBuyTicketWizardActivity
 *
 */
public class FlightsAdapter extends ArrayAdapter<PricedItinerary> {

    private FragmentActivity activity;
    private LayoutInflater inflater;
    private FlightSearchRequest searchRequest;

    private CalendarResponse calendarResponse;
    /**
     * Null when built with the three-argument constructor; when set, the fare click passes these
     * dates to the return fragment and commits only if a return date fits.
     */
    private CalendarResponse.OutboundReturnDates alternativeDates;
    /**
     * Same list handed to ArrayAdapter; getCount, getView and the click handlers read it directly.
     */
    private List<PricedItinerary> itineraries;

    public FlightsAdapter(FragmentActivity activity, CalendarResponse calendarResponse, FlightSearchRequest searchRequest){
        super(activity, 0, calendarResponse.getFirstResult().getOutboundItineraries());

        this.activity = activity;
        this.calendarResponse = calendarResponse;
        this.searchRequest = searchRequest;
        inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        itineraries = calendarResponse.getFirstResult().getOutboundItineraries();
    }

    public FlightsAdapter(FragmentActivity activity, CalendarResponse calendarResponse, FlightSearchRequest searchRequest, CalendarResponse.OutboundReturnDates alternativeDates) {
        super(activity, 0, calendarResponse.getFirstResult().getOutboundItineraries());

        this.activity = activity;
        this.calendarResponse = calendarResponse;
        this.searchRequest = searchRequest;
        inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        itineraries = this.calendarResponse.getFirstResult().getOutboundItineraries();
        this.alternativeDates = alternativeDates;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so an AdapterView using this adapter never switches to its empty view,
        // even with no itineraries.
        return false;
    }

    @Override
    public int getCount() {
        return itineraries.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the fare container
        // starts empty and the fare boxes added below are never doubled.
        convertView = inflater.inflate(R.layout.flight_item_detail, null, false);

        TextView flightInfo = (TextView) convertView.findViewById(R.id.tv_flight_info);
        ImageButton showDetailButton = (ImageButton)convertView.findViewById(R.id.ib_flight_detail);
        TextView startTime = (TextView)convertView.findViewById(R.id.tv_start_time);
        TextView arriveTime = (TextView)convertView.findViewById(R.id.tv_arrive_time);
        TextView startAirport = (TextView)convertView.findViewById(R.id.tv_start_airport);
        TextView arriveAirport = (TextView)convertView.findViewById(R.id.tv_arrive_airport);
        LinearLayout fareContainers = (LinearLayout) convertView.findViewById(R.id.ll_fare_container);


        String startFlightTime = "", arriveFlightTime = "";

        // Index of the last segment of the first journey, which is also the stop count, e.g. three
        // segments give 2. At least one segment is required, since segment 0 is read next.
        int lastFlightIndex = itineraries.get(position).getAirItinerary().getFirstJourney().getFlightSegments().size() - 1 ;

        startFlightTime = DateUtils2.formatUtcString(itineraries.get(position).getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), "HH:mm");
        arriveFlightTime = DateUtils2.formatUtcString(itineraries.get(position).getAirItinerary().getFirstJourney().getFlightSegments().get(lastFlightIndex).getArrivalDateTime(), "HH:mm");

        try {
            Calendar dateCal = Calendar.getInstance();
            Calendar arrivalCal = Calendar.getInstance();

            // If either time fails to parse with the activity's ISO format, the catch skips the
            // day-offset suffix and the arrival time is shown without it.
            Date date = ((MdBuyTicketWizardActivity)activity).getIsoFormat().parse(itineraries.get(position).getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime());
            Date arrivalDate = ((MdBuyTicketWizardActivity)activity).getIsoFormat().parse(itineraries.get(position).getAirItinerary().getFirstJourney().getFlightSegments().get(lastFlightIndex).getArrivalDateTime());
            dateCal.setTime(date);
            arrivalCal.setTime(arrivalDate);

            // The day difference between departure and arrival is appended to the arrival time: 1
            // gives "(+1)", -1 gives "(-1)", 0 adds nothing.
            int days = DateUtils2.daysBetween(itineraries.get(position).getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), itineraries.get(position).getAirItinerary().getFirstJourney().getFlightSegments().get(lastFlightIndex).getArrivalDateTime());
            if (days > 0)
                arriveFlightTime += "(+" + days + ")";
            else if (days < 0)
                arriveFlightTime += "(" + days + ")";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Zero stops shows the direct text; one stop uses the singular string and more use the
        // plural, both filled with the stop count.
        if (lastFlightIndex > 0) {
            if (lastFlightIndex == 1)
                flightInfo.setText(Html.fromHtml(activity.getString(R.string.flight_info_segment, lastFlightIndex)));
            else
                flightInfo.setText(Html.fromHtml(activity.getString(R.string.flight_info_segments, lastFlightIndex)));
        }else
            flightInfo.setText(Html.fromHtml(activity.getString(R.string.flight_info_direct)));

        // Airport labels come from the search request, not from the segments, so every row shows
        // the same searched origin and destination.
        startAirport.setText(activity.getString(R.string.retrieve_airport_label, searchRequest.getDepartureAirport().getName(), searchRequest.getDepartureAirport().getCode()));
        arriveAirport.setText(activity.getString(R.string.retrieve_airport_label, searchRequest.getArrivalAirport().getName(), searchRequest.getArrivalAirport().getCode()));

        startTime.setText(startFlightTime);
        arriveTime.setText(arriveFlightTime);

        // The row position is stored on the button so the click handler finds its itinerary from
        // the view tag.
        showDetailButton.setTag(position);
        showDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MdBuyTicketWizardActivity)activity).showItineraryPopup(itineraries.get((Integer)v.getTag()));
            }
        });

        // One fare box per pricing info; i picks the fare and is captured as selectedIndex for the
        // click handler.
        for(int i=0;i<itineraries.get(position).getPricingInfos().size(); i++) {
            Fare fare = itineraries.get(position).getPricingInfos().get(i).getItinTotalFare();
            final int selectedIndex = i;
            View fareItemView = inflater.inflate(R.layout.md_fare_item, fareContainers, false);
            fareItemView.setTag(position +"_" + Integer.toString(i));
            TextView totalFare = (TextView) fareItemView.findViewById(R.id.tv_total_fare);
            TextView discountFare = (TextView) fareItemView.findViewById(R.id.tv_discount_fare);
            TextView fareName = (TextView) fareItemView.findViewById(R.id.tv_fare_name);

            // The pricing colour is parsed as given, so it must already be in a form
            // Color.parseColor accepts, such as "#RRGGBB".
            ImageUtils.setDrawableColor(Color.parseColor(itineraries.get(position).getPricingInfos().get(i).getFareColor()) , fareName.getBackground());

            // The total is struck through. BigDecimal.compareTo ignores scale, so 0.0 counts as no
            // discount. With a discount, total 120.00 and discount 20.00 show 120.00 struck and
            // 100.00 as the price; with none, the struck total is made INVISIBLE, keeping its
            // space, and the full total is the price.
            totalFare.setPaintFlags(totalFare.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            double difference = fare.getTotalFare().getAmount() - fare.getDiscount().getAmount();
            if (BigDecimal.ZERO.compareTo(BigDecimal.valueOf(fare.getDiscount().getAmount())) != 0) {
                totalFare.setText(NumberFormat.getCurrencyInstance().format(fare.getTotalFare().getAmount()));
                discountFare.setText(NumberFormat.getCurrencyInstance().format(difference));
            } else {
                totalFare.setVisibility(View.INVISIBLE);
                discountFare.setText(NumberFormat.getCurrencyInstance().format(fare.getTotalFare().getAmount()));
            }
            fareName.setText(itineraries.get(position).getPricingInfos().get(i).getPricingSource());

            itineraries.get(position).applyFlightDetails(i);
            // This replaces the earlier string tag with the row position as an Integer, which the
            // click handler casts to find the itinerary.
            fareItemView.setTag(position);
            fareItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection and navigation run only when NetworkUtils reports a connection.
                    if(NetworkUtils.checkConnectionWithDialog(activity, false)) {

                        ((MdBuyTicketWizardActivity)activity).setSelection(new FareRequest(searchRequest.getPassengersInformations(), searchRequest.isContinuityFare(),
                                searchRequest.isBusinessClass(),
                                itineraries.get((Integer)v.getTag()).getAirItinerary().getSessionId(),itineraries.get((Integer)v.getTag()) ));

                        // The chosen fare index reaches the next fragment under the
                        // "selected_fare.pos" key.
                        Bundle args = new Bundle();
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        args.putInt("selected_fare.pos", selectedIndex);
                        // Return itineraries in the first result mean this list is the outbound
                        // leg, so the return list comes next; otherwise booking detail comes next.
                        if(!calendarResponse.getFirstResult().getReturnItineraries().isEmpty()){
                            //outbound chosen, showing return
                            ArrivalFlightsFragment dest = ArrivalFlightsFragment.newInstance();
                            // With alternative dates the transaction is built but committed only
                            // when some return date fits; otherwise a message dialog is shown and
                            // the transaction is never committed.
                            if(alternativeDates!=null) {
                                args.putSerializable("ALTERNATIVE_DATES", alternativeDates);
                                dest.setArguments(args);
                                ft.replace(R.id.rl_container, dest, "ReturnRetrieveFlightsFragment").addToBackStack("ReturnRetrieveFlightsFragment");
                                if(isReturnDateAvailable()) {
                                    ft.commit();
                                } else {
                                    new MessageDialog().show(activity.getSupportFragmentManager(),activity.getResources().getString(R.string.app_name),activity.getResources().getString(R.string.md_noreturn_available), false);
                                }
                            } else {
                                dest.setArguments(args);
                                ft.replace(R.id.rl_container, dest, "ReturnRetrieveFlightsFragment").addToBackStack("ReturnRetrieveFlightsFragment");
                                ft.commit();
                            }

                        }else{
                            //return chosen, showing booking detail
                            FlightDetailFragment detail = FlightDetailFragment.newInstance();
                            detail.setArguments(args);
                            ft.replace(R.id.rl_container, detail, "FlightDetailFragment").addToBackStack("FlightDetailFragment");
                            ft.commit();
                        }
                    }
                }
            });
            fareContainers.addView(fareItemView);

        }

        return convertView;
    }

    /**
     * Returns true at the first alternative return date that is on or after the requested
     * departure date, e.g. departure on the 10th with returns on the 8th and 12th gives true at
     * the 12th. An empty list or any parse failure gives false. It reads alternativeDates, so it
     * is only called when that is set.
     */
    private boolean isReturnDateAvailable(){

        ArrayList<String> listReturnDates = alternativeDates.getReturnDates().getAllDates();

        try {
            boolean result = false;
            Date date = ((MdBuyTicketWizardActivity)activity).getIsoFormat().parse(searchRequest.getDepartureDateTime());
            for(String returnDate : listReturnDates){

                if(date.before(((MdBuyTicketWizardActivity)activity).getIsoFormat().parse(returnDate))
                        || date.equals(((MdBuyTicketWizardActivity)activity).getIsoFormat().parse(returnDate))) {
                    result = true;
                    break;
                }
            }
            return result;
        } catch (ParseException e) {
            return false;
        }
    }
}
