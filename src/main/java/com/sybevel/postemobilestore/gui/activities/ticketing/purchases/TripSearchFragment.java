/*
 * Lists the trips that match the search chosen earlier in a ticket-buying wizard and records the
 * trip the user taps. When the view is created, it reads the date, origin and destination from
 * BuyTicketWizardActivity and runs TripSearchTask. Results are sorted by departure time and bound
 * to a TripDetailAdapter. An empty result or the TSM_0110 error shows a dialog and pops the back
 * stack. A tap copies stop, city, date and time data into the wizard's ticket, sets the seat map
 * and, when online, moves on to TripDetailFragment. The trips list is shared by applyResult and
 * the click listener.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.adapter.TripDetailAdapter;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.ticket.TripsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.request.TrainSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.CityRegions;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.StopTriple;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.TrainSearchResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class TripSearchFragment extends InfoFragment {

    private ListView listView;
    /**
     * Set in onAttach, so the host must be a BuyTicketWizardActivity or the cast throws.
     */
    private BuyTicketWizardActivity wizard;
    /**
     * Starts empty and is replaced by the sorted search result. The click listener indexes it by
     * adapter position, so it must stay the same list the adapter was given.
     */
    private ArrayList<StopTriple> trips = new ArrayList<StopTriple>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.trips_fragment, container, false);
        getActivity().setTitle(getString(R.string.marozzi_trips_title));
        view.findViewById(R.id.iv_marozzi).setVisibility(View.GONE);
        view.findViewById(R.id.tv_marozzi).setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        wizard = (BuyTicketWizardActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lv_ticketing);
        final TextView date = (TextView) view.findViewById(R.id.tv_trip_date);
        final TextView startKey = (TextView) view.findViewById(R.id.tv_start_city);
        final TextView arriveKey = (TextView) view.findViewById(R.id.tv_arrive_city);

        // The wizard date is expected as yyyy-MM-dd, both for display and for the search request.
        final String currentDate = ((BuyTicketWizardActivity)getActivity()).getDate();
        final String originKey = ((BuyTicketWizardActivity)getActivity()).getFromCity();
        final String destinationKey = ((BuyTicketWizardActivity)getActivity()).getToCity();

        date.setText(DateUtils2.reformatDate(currentDate, "yyyy-MM-dd", "dd MMM yyyy"));
        startKey.setText(originKey);
        arriveKey.setText(destinationKey);

        // Runs each time the view is created, so coming back from the detail screen through the
        // back stack searches again.
        new TripSearchTask().execute(new TrainSearchRequest(currentDate, originKey, destinationKey));



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                wizard.resetTickets();
                selectedTrip = trips.get(position);
                // The trip id is the origin date with its dashes removed, going from yyyy-MM-dd to
                // yyyyMMdd.
                String tripID = DateUtils2.reformatDate(selectedTrip.getAdditionalData().getOrigin(), "yyyy-MM-dd", "yyyyMMdd");
                String departurePole = String.valueOf(selectedTrip.getItem2().getCode());
                String arrivalPole = String.valueOf(selectedTrip.getItem3().getCode());
                String departureStation = selectedTrip.getItem2().getStopName();
                String departureCity = selectedTrip.getItem2().getLocality();
                String departureDate = selectedTrip.getAdditionalData().getOrigin();
                String departureTime = selectedTrip.getItem2().getTime();
                String arrivalStation = selectedTrip.getItem3().getStopName();
                String arrivalCity = selectedTrip.getItem3().getLocality();
                String arrivalTime = selectedTrip.getItem3().getTime();
                // The arrival date is derived from the departure date and both times. Departing at
                // 23:30:00 and arriving at 01:15:00 moves the date one day forward.
                String arrivalDate = adjustDepartureDate(departureDate, departureTime, arrivalTime);

                wizard.getTicket().setDepartureInfo(
                        selectedTrip.getAdditionalData().getRun(),
                        tripID,
                        departurePole,
                        arrivalPole,
                        "E",
                        departureCity,
                        departureStation,
                        departureDate,
                        departureTime,
                        arrivalCity,
                        arrivalStation,
                        arrivalDate,
                        arrivalTime);

                ((BuyTicketWizardActivity)getActivity()).setSeatMap(selectedTrip);

                // When offline, the trip data is still stored in the wizard, but the screen does
                // not change and no message is shown.
                if (NetworkUtils.isNetworkConnected(getContext()))
                    getFragmentManager().beginTransaction().replace(R.id.rl_container, TripDetailFragment.newInstance(), "TripDetailFragment").addToBackStack("TripDetailFragment").commit();

            }
        });
    }

    /**
     * Sorts the given list in place by the departure stop time (item2, HH:mm:ss) and returns that
     * same list.
     */
    private ArrayList<StopTriple> sortTripsByDeparture(ArrayList<StopTriple> departureTrips)
    {
        // One formatter is shared by all comparisons of this sort. A new one is made per call, so
        // separate sorts do not share state.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        Collections.sort(departureTrips,  new Comparator()
        {

            @Override
            public int compare(Object o1, Object o2)
            {

                return compareTrips((StopTriple) o1, (StopTriple) o2);
            }

            public int compareTrips(StopTriple stopTriple1, StopTriple stopTriple2)
            {
                try {

                    // Both times parse onto the same base day, so before and after compare the
                    // time of day only.
                    Date d1 = timeFormat.parse(stopTriple1.getItem2().getTime());
                    Date d2 = timeFormat.parse(stopTriple2.getItem2().getTime());

                    if (d1.before(d2))
                        return -1;
                    else if (d1.after(d2))
                        return 1;
                    else
                        return 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An unparseable time makes the pair compare as equal, so such trips keep no
                // defined order against the others.
                return 0;
            }

        });

        return departureTrips;
    }


    /**
     * The trip last tapped in the list, set by the click listener.
     */
    StopTriple selectedTrip;

    private class TripSearchTask extends TripsTask {


        protected TripSearchTask() { super(getActivity(), true, true); }

        @Override
        public void showResult(ServiceResponse response) {
            // Assumes TripsTask always delivers a TrainSearchResponse; any other type throws
            // ClassCastException.
            TrainSearchResponse result = (TrainSearchResponse) response;
            ArrayList<CityRegions> places = result.getResponses();
            if (!result.getError())
            {
                super.showResult(result);
                // Emptiness is judged from getResponses, while the trips shown come from getItems
                // in applyResult.
                if (places == null || places.size() == 0)
                {
                    new MessageDialog().show(getFragmentManager(), getString(R.string.resultTitle), getString(R.string.marozzi_no_trips_found,wizard.getFromCity(),wizard.getToCity(), DateUtils2.reformatDate(wizard.getDate(),"yyyy-MM-dd", "dd MMMM")), true);
                    // Leaves the trip list and returns to the previous wizard step after the
                    // no-trips dialog.
                    getFragmentManager().popBackStack();
                } else {
                    applyResult(result);
                }
            }
            else
            {
                // TSM_0110: no trips found for the search
                if (result.getErrorCode().equalsIgnoreCase("TSM_0110")) {
                    // The progress indicator is hidden here because this branch skips
                    // super.showResult.
                    hideProgress();
                    new MessageDialog().show(getFragmentManager(), getString(R.string.resultTitle), getString(R.string.marozzi_no_trips_found, wizard.getFromCity(),wizard.getToCity(), DateUtils2.reformatDate(wizard.getDate(),"yyyy-MM-dd", "dd MMMM")), true);
                    getFragmentManager().popBackStack();
                } else
                    super.showResult(result);
            }

        }

    }

    /**
     * Any exception while sorting or binding shows a short no-results toast and pops the back
     * stack.
     */
    private void applyResult(TrainSearchResponse result){
        try {
            trips = sortTripsByDeparture(result.getItems());
            showTrips();
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getActivity(),"Nessun risultato disponibile per i criteri di ricerca selezionati",Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }
    }

    private void showTrips() {

        // A new adapter is built over the current trips list each time results arrive.
        TripDetailAdapter adapter = new TripDetailAdapter(getActivity(), trips);

        listView.setAdapter(adapter);

    }

    // Moves the date to the next day when the arrival time is earlier than the departure time
    private String adjustDepartureDate(String departureDate, String depTime, String arrTime){
        // Unparseable times leave the date unchanged, and equal times keep the same day.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date depDate = timeFormat.parse(depTime);
            Date arrDate = timeFormat.parse(arrTime);

            if (depDate.after(arrDate) ) {
                departureDate = DateUtils2.addOneDay(departureDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return departureDate;
    }

}
