/*
 * Builds one page of a flight-ticket pager for the traveler at the page's position. It reads a
 * serialized booking from the fragment arguments and fills in the reservation code, the traveler's
 * name and the ticket number. It then appends rows to a single flights layout, first for the
 * outbound journey and then, when allowed, for the return one. addFlightRows keeps a running child
 * index so each call can find the rows it just added, and it reads the booking and outbound label
 * fields that onCreateView sets before calling it.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.meridiana.TicketPageActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.FlightSegment;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Journey;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BookingDetailResponse.BookingDetail;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.util.List;

public class TicketPageFragment extends Fragment {
    /**
     * Used as the inflation context in addFlightRows, so it must be set before any rows are added.
     */
    private TicketPageActivity activity;
    private BookingDetail reservation;
    /**
     * Outbound label, which addFlightRows compares against its text argument to choose which
     * booking fields to show.
     */
    private String journeyAndata;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.md_ticket_fragment_slide_page, container, false);

        activity = (TicketPageActivity) getActivity();

        Bundle args = getArguments();
        reservation = (BookingDetail) args.getSerializable("DETAIL_REQUEST");
        // Page positions start at 0 but traveler references start at 1, so position 0 is matched
        // against "1".
        String travelerId = String.valueOf(args.getInt("POSITION") + 1);

        List<Traveler> travelers = reservation.getAirTravelers();
        List<Ticket> tickets = reservation.getTicketInformationList();
        Traveler findTraveler = null;
        Ticket findTicket = null;
        // Both searches stop at the first match; with no match the name and ticket fields fall
        // back to empty text.
        for (Traveler traveler : travelers) {
            if (travelerId.equals(traveler.getRph())) {
                findTraveler = traveler;
                break;
            }
        }
        for (Ticket ticket : tickets) {
            if (travelerId.equals(ticket.getTravelerRefNumber())) {
                findTicket = ticket;
                break;
            }
        }
        TextView textView = (TextView) rootView.findViewById(R.id.reserveCodeTextView);
        textView.setText(reservation.getDetailId());
        textView = (TextView) rootView.findViewById(R.id.nameTextView);
        textView.setText(findTraveler != null ? findTraveler.getGivenName() + " " + findTraveler.getSurname() : "");
        textView = (TextView) rootView.findViewById(R.id.ticketNumber);
        textView.setText(findTicket != null ? findTicket.getTicketNumber() : "");

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.flightsLinearLayout);

        // The first journey is always rendered, whatever the booking status.
        List<FlightSegment> journeyAndataList = reservation.getAirItineraryType().getFirstJourney().getFlightSegments();

        // Must be assigned before the first addFlightRows call, which reads it.
        journeyAndata = getString(R.string.andataUP);
        String journeyRitorno = getString(R.string.ritornoUP);
        // The returned count is the number of children now in the flights layout, which becomes
        // the starting index for the return rows.
        int count = addFlightRows(0, linearLayout, journeyAndataList, journeyAndata);
        // The second journey, at index 1, is shown only for confirmed bookings that have more than
        // one journey.
        if (reservation.isConfirmed() && reservation.getAirItineraryType().getJourneys().size() > 1) {
            List<FlightSegment> journeyRitornoList = ((Journey) reservation.getAirItineraryType().getJourneys().get(1)).getFlightSegments();
            addFlightRows(count, linearLayout, journeyRitornoList, journeyRitorno);
        }

        return rootView;
    }

    /**
     * Appends one header row and then one row per segment to linearLayout, and returns the total
     * number of children after that. numFlight must equal the layout's current child count. For
     * example, two outbound segments give a header at index 0 and flights at 1 and 2, and return
     * 3; a return header then lands at 3.
     */
    private int addFlightRows(int numFlight, LinearLayout linearLayout, List<FlightSegment> listFlights, String text) {
        // Inflating with a root attaches the row to that root and returns the root, so child is
        // linearLayout itself and the new header sits at index numFlight.
        LinearLayout child = (LinearLayout) View.inflate(activity, R.layout.md_ticket_fragment_slide_page_flight_info, linearLayout);
        LinearLayout flightLayout = (LinearLayout) ((LinearLayout) child.getChildAt(numFlight));
        TextView textView = (TextView) flightLayout.findViewById(R.id.ticketsType);
        textView.setText(text);
        textView = (TextView) flightLayout.findViewById(R.id.bagsCountTextView);
        // The outbound header shows the passenger count and the remarks; any other label shows the
        // infant count and the status text.
        textView.setText(journeyAndata.equals(text) ? reservation.getPassengerCount() + "" : reservation.getInfantCount() + "");
        textView = (TextView) flightLayout.findViewById(R.id.fareTextView);
        textView.setText(journeyAndata.equals(text) ? reservation.getRemarks() : reservation.getStatusText());
        // Skips past the header so that segment rows start at the next index.
        numFlight += 1; // Incremento il contatore per aggiungere i voli
        int numVoli = listFlights.size();
        int index;
        for (index = 0; index < numVoli; index++) {
            FlightSegment flight = listFlights.get(index);
            child = (LinearLayout) View.inflate(activity, R.layout.md_ticket_fragment_slide_page_flights, child);
            // Each inflate appends to child, so segment number index sits at index + numFlight.
            flightLayout = (LinearLayout) child.getChildAt(index + numFlight);
            TextView dateTextView = (TextView) flightLayout.findViewById(R.id.dateTextView);
            String travelTimeWithSeconds = flight.getDepartureDateTime();
            // The departure date and time both come from the same UTC departure string, formatted
            // twice.
            dateTextView.setText(DateUtils2.formatUtcString(travelTimeWithSeconds, "dd MMM yyyy"));

            TextView departureTextView = (TextView) flightLayout.findViewById(R.id.departureTextView);
            String departureTime = DateUtils2.formatUtcString(travelTimeWithSeconds, "HH:mm");
            departureTextView.setText(Html.fromHtml(String.format(getString(R.string.flightDeparture), flight.getDepartureAirport().getCode(), departureTime)));

            TextView arriveTextView = (TextView) flightLayout.findViewById(R.id.arriveTextView);
            String arrivalTime = DateUtils2.formatUtcString(flight.getArrivalDateTime(), "HH:mm");
            arriveTextView.setText(Html.fromHtml(String.format(getString(R.string.flightArrive), flight.getArrivalAirport().getCode(), arrivalTime)));

            textView = (TextView) flightLayout.findViewById(R.id.flightCodeTextView);
            textView.setText(flight.getMarketingAirlineCode() + " " + flight.getFlightNumber());

            textView = (TextView) flightLayout.findViewById(R.id.realPartnerTextView);
            textView.setText(" | " + String.format(getString(R.string.doBy), flight.getOperatingAirlineName()));

            // Connection info between consecutive segments
            if (numVoli > 1 && index < numVoli - 1) {
                // Every segment but the last gets a connection row inside its own row, naming the
                // arrival airport where the change happens.
                textView = (TextView) ((LinearLayout) View.inflate(activity, R.layout.md_ticket_fragment_slide_page_coincidence, flightLayout))
                        .findViewById(R.id.coincidenceTextView);
                textView.setText(String.format(getString(R.string.coincidence), " " + flight.getArrivalAirport().getName()));
            }
        }
        // Equals the child count: the old count, plus one header, plus numVoli segment rows.
        return numFlight + numVoli;
    }

}
