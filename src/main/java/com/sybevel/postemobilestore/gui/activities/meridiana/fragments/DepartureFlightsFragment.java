/*
 * Shows outbound flights for the search request held by MdBuyTicketWizardActivity and lets the
 * user rerun the search for another outbound date. onCreateView saves the originally requested
 * outbound and return dates, builds the outbound tabs and picks the start tab. onViewCreated fills
 * the header and selects that tab, which reaches selectTab through the tab listener. selectTab
 * writes the tab's date, plus a chosen return date for round trips, into the shared request and
 * runs a DepartureLoadTask. Its showResult stores the response on the activity and rebuilds the
 * list; on the first result only, it shows a dialog comparing the saved dates with the
 * alternatives.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.meridiana.FareTableActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.MdBuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.adapters.FlightsAdapter;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.FlightSearchTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.CalendarResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Lists outbound flights for the request held by MdBuyTicketWizardActivity. When getArguments() carries
 * "ALTERNATIVE_DATES", one tab is built per alternative date, and picking a tab reruns the search
 * for that date.
 */
public class DepartureFlightsFragment extends BaseMeridianaFragment {

    private TextView flightDateText;
    private TextView fromAirportText;
    private TextView toAirportText;
    private TextView faresTableLink;
    private ListView flightsList;

    private TabLayout tabLayout;

    /**
     * Set in onCreateView from the "ALTERNATIVE_DATES" argument; showResult, selectTab and
     * getSelectedDate dereference it without a null check.
     */
    private CalendarResponse.OutboundReturnDates alternativeDatesHolder;

    /**
     * Position in allDates of the outbound date to start on, or -1 for none.
     */
    private int selectedTabIndex;

    /**
     * Outbound alternatives; tab position i maps to entry i, and selectTab relies on that.
     */
    ArrayList<String> allDates;

    /**
     * Cleared on the first successful result, so the alternative-dates dialog appears once per
     * fragment instance.
     */
    private boolean firstLoad =  true;
    /**
     * Outbound and return dates the request held before any tab changed them; showResult compares
     * them with the alternative lists.
     */
    private String departureDate;
    private String returnDate;


    public static DepartureFlightsFragment newInstance() {
        return new DepartureFlightsFragment();
    }


    public class DepartureLoadTask extends FlightSearchTask {
        protected DepartureLoadTask(android.support.v4.app.FragmentActivity context, boolean showProgress, boolean forceLogout) {
            super(context, showProgress, forceLogout);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Object output) {
            showResult((CalendarResponse) output);
        }


        @Override
        public void showResult(CalendarResponse response) {
            super.showResult(response);
            // Tabs come back on for the next choice even when the response reports an error.
            tabLayout.setEnabled(true);
            if (!response.getError()) {
                // A missing or empty outbound itinerary list shows the backend-error dialog
                // instead of a list.
                if (response.getFirstResult().getOutboundItineraries() != null && !response.getFirstResult().getOutboundItineraries().isEmpty()) {
                    ((MdBuyTicketWizardActivity) DepartureFlightsFragment.this.getActivity()).setResult(response);
                    // On the first result, warn when the requested dates are not among the alternatives
                    if (firstLoad) {
                        firstLoad = false;

                        // newOutbound ends true when the saved departure date matches an outbound
                        // alternative by exact string equality.
                        ArrayList<String> initialAllDates = alternativeDatesHolder.getOutboundDates().getAllDates();

                        boolean newOutbound = false;
                        for (String date : initialAllDates) {
                            if (date.equals(departureDate)) {
                                newOutbound = true;
                                break;
                            }
                        }

                        boolean newReturn = false;
                        // Return alternatives are checked only for round trips that have them;
                        // otherwise newReturn stays false.
                        if (((MdBuyTicketWizardActivity) DepartureFlightsFragment.this.getActivity()).getRequest().isRoundTrip()
                                && alternativeDatesHolder.getReturnDates() != null) {
                            ArrayList<String> initialReturnAllDates = alternativeDatesHolder.getReturnDates().getAllDates();

                            for (String date : initialReturnAllDates) {
                                if (date.equals(returnDate)) {
                                    newReturn = true;
                                    break;
                                }
                            }
                        }


                        // Round trip: if neither saved date is found, the two-date text is used;
                        // if only the outbound date is found, the one-date text gets the return
                        // date; if only the return date is found, it gets the departure date; if
                        // both are found, the message is empty. One-way: the departure date is
                        // used unless it was found.
                        final String msg;
                        if (((MdBuyTicketWizardActivity) DepartureFlightsFragment.this.getActivity()).getRequest().isRoundTrip()) {
                            if (!newOutbound && !newReturn) {
                                msg = DepartureFlightsFragment.this.getString(R.string.md_alternative_popup_ar, DateUtils2.formatUtcString(departureDate, "dd MMMM"), DateUtils2.formatUtcString(returnDate, "dd MMMM"));
                            } else if (!newReturn) {
                                msg = DepartureFlightsFragment.this.getString(R.string.md_alternative_popup, DateUtils2.formatUtcString(returnDate, "dd MMMM"));
                            } else if (!newOutbound) {
                                msg = DepartureFlightsFragment.this.getString(R.string.md_alternative_popup, DateUtils2.formatUtcString(departureDate, "dd MMMM"));
                            } else {
                                msg="";
                            }
                        } else {
                            if (!newOutbound) {
                                msg = DepartureFlightsFragment.this.getString(R.string.md_alternative_popup, DateUtils2.formatUtcString(departureDate, "dd MMMM"));
                            } else {
                                msg="";
                            }
                        }

                        ConfirmDialogFragment f = new ConfirmDialogFragment();
                        f.showWithText(DepartureFlightsFragment.this.getActivity().getSupportFragmentManager(), null, DepartureFlightsFragment.this.getString(R.string.fp_warning), msg);
                    }

                    // Unlike the no-alternatives path in onViewCreated, this adapter also receives
                    // the alternatives holder.
                    FlightsAdapter adapter = new FlightsAdapter(DepartureFlightsFragment.this.getActivity(), ((MdBuyTicketWizardActivity) DepartureFlightsFragment.this.getActivity()).getResult(), ((MdBuyTicketWizardActivity) DepartureFlightsFragment.this.getActivity()).getRequest(), alternativeDatesHolder);
                    flightsList.setAdapter(adapter);
                    // The header date follows the request's departure date as set by selectTab.
                    flightDateText.setText(DepartureFlightsFragment.this.getString(R.string.departure, DateUtils2.formatUtcString(((MdBuyTicketWizardActivity) DepartureFlightsFragment.this.getActivity()).getRequest().getDepartureDateTime(), "dd MMM yyyy")));
                } else {
                    MessageDialog f = new MessageDialog();
                    f.show(DepartureFlightsFragment.this.getFragmentManager(), DepartureFlightsFragment.this.getString(R.string.app_name), DepartureFlightsFragment.this.getString(R.string.meridiana_backend_error), true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View v = inflater.inflate(R.layout.retrieve_flights_layout, null, false);
        getActivity().setTitle(getString(R.string.retrieve_flights_title));

        View header = inflater.inflate(R.layout.retrieve_flights_header, null, false);
        flightDateText = (TextView) header.findViewById(R.id.tv_flight_date);
        fromAirportText = (TextView) header.findViewById(R.id.tv_from_airport);
        toAirportText = (TextView) header.findViewById(R.id.tv_to_airport);
        faresTableLink = (TextView) v.findViewById(R.id.tv_fares_table);
        flightsList = (ListView) v.findViewById(R.id.lv_flights);
        tabLayout = (TabLayout) header.findViewById(R.id.tab_layout);

        // The header and its tab strip scroll as the first list row.
        flightsList.addHeaderView(header);

        if (getArguments()!=null && getArguments().containsKey("ALTERNATIVE_DATES")) {
            // Captured here, before any tab selection rewrites these request fields.
            departureDate = ((MdBuyTicketWizardActivity)getActivity()).getRequest().getDepartureDateTime();
            returnDate = ((MdBuyTicketWizardActivity)getActivity()).getRequest().getDepartureRoundTripDateTime();


            selectedTabIndex = -1;
            alternativeDatesHolder = (CalendarResponse.OutboundReturnDates) getArguments().get("ALTERNATIVE_DATES");

            // Tabs are shown when the outbound alternatives exist and either of their lists is
            // non-null. The non-null lists are then added to allDates.
            if (alternativeDatesHolder.getOutboundDates() != null && alternativeDatesHolder.getOutboundDates().getPreviousDates() != null ||
                alternativeDatesHolder.getOutboundDates() != null && alternativeDatesHolder.getOutboundDates().getNextDates() != null
                    ) {

                tabLayout.setVisibility(View.VISIBLE);
                allDates = alternativeDatesHolder.getOutboundDates().getAllDates();

                // Every allDates entry gets a tab, with no filtering, which keeps tab positions
                // aligned with list indexes.
                if (tabLayout.getTabCount() == 0) {
                    for (int i = 0; i < allDates.size(); i++) {
                        TabLayout.Tab newTab = tabLayout.newTab().setCustomView(R.layout.alt_date_tab);
                        // The formatted date must split into at least three whitespace-separated
                        // parts, or dateArray[2] throws.
                        String[] dateArray = DateUtils2.formatUtcString(allDates.get(i), "EEE dd MMM").split("\\s", -1);
                        TextView tvDate = (TextView) newTab.getCustomView().findViewById(R.id.tv_date);
                        // For example the parts Tue, 12, Mar yield "tue\n12\nMAR"; with a
                        // three-character weekday, the span over 4 to 6 enlarges "12" by 1.5.
                        String complexString = dateArray[0].toLowerCase() + "\n" + dateArray[1] + "\n" + dateArray[2].toUpperCase();
                        Spannable span = new SpannableString(complexString);
                        span.setSpan(new RelativeSizeSpan(1.50f), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDate.setText(span);
                        tabLayout.addTab(newTab);
                    }
                }


                // The start tab is the first next date if that list is non-empty, else the last
                // previous date. For example, if that date sits at index 2 of allDates, the
                // selected tab is 2; indexOf gives -1 when the date is absent.
                if (alternativeDatesHolder.getOutboundDates().getNextDates() != null && !alternativeDatesHolder.getOutboundDates().getNextDates().isEmpty()) {
                    selectedTabIndex = allDates.indexOf(alternativeDatesHolder.getOutboundDates().getNextDates().get(0));
                } else {
                    selectedTabIndex = allDates.indexOf(alternativeDatesHolder.getOutboundDates().getPreviousDates().get(alternativeDatesHolder.getOutboundDates().getPreviousDates().size() - 1));
                }

                // Reselection also calls selectTab, so the select() in onViewCreated triggers a
                // search even when that tab is already selected.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        selectTab(tab);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        selectTab(tab);
                    }
                });

            } else {
                MessageDialog f = new MessageDialog();
                f.show(getFragmentManager(), getString(R.string.app_name),getString(R.string.meridiana_backend_error), true);
            }
        }

        return v;
    }

    private void selectTab(TabLayout.Tab tab) {
        // Stays disabled until DepartureLoadTask's showResult enables it again.
        tabLayout.setEnabled(false);

        FlightSearchRequest fsr = ((MdBuyTicketWizardActivity)getActivity()).getRequest();

        // Indexes allDates with tab.getPosition(). Tabs were added one per allDates entry, in the same
        // order.
        fsr.setDepartureDateTime(allDates.get(tab.getPosition()));

        // Round trips also get their return date reset through getSelectedDate, which returns an
        // empty string when there are no return alternatives.
        if (fsr.isRoundTrip()) {
            fsr.setDepartureRoundTripDateTime(getSelectedDate());
        }

        ((MdBuyTicketWizardActivity)getActivity()).setRequest(fsr);

        // Shows progress and passes forceLogout as true; the request is read back from the
        // activity after setRequest.
        DepartureLoadTask task = new DepartureLoadTask(getActivity(),true, true);
        task.execute(((MdBuyTicketWizardActivity)getActivity()).getRequest());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        flightDateText.setText(getString(R.string.departure,DateUtils2.formatUtcString(((MdBuyTicketWizardActivity)getActivity()).getRequest().getDepartureDateTime(),"dd MMM yyyy")));
        fromAirportText.setText(((MdBuyTicketWizardActivity)getActivity()).getRequest().getDepartureAirport().getName());
        toAirportText.setText(((MdBuyTicketWizardActivity)getActivity()).getRequest().getArrivalAirport().getName());

        if (getArguments()!=null && getArguments().containsKey("ALTERNATIVE_DATES")) {
            if (alternativeDatesHolder.getOutboundDates() != null && alternativeDatesHolder.getOutboundDates().getPreviousDates() != null ||
                    alternativeDatesHolder.getOutboundDates() != null && alternativeDatesHolder.getOutboundDates().getNextDates() != null
                    ) {

                // -1 when the start date is not in allDates; then no tab is selected and no search
                // runs from here.
                if (selectedTabIndex != -1) {
                    tabLayout.getTabAt(selectedTabIndex).select();
                }
            } else {
                MessageDialog f = new MessageDialog();
                f.show(getFragmentManager(), getString(R.string.app_name),getString(R.string.meridiana_backend_error), true);
            }
        } else {
            // Without alternatives, the list shows the activity's stored result, and no search
            // starts here.
            FlightsAdapter adapter = new FlightsAdapter(getActivity(), ((MdBuyTicketWizardActivity) getActivity()).getResult(), ((MdBuyTicketWizardActivity) getActivity()).getRequest());
            flightsList.setAdapter(adapter);
        }
        faresTableLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, the tap is ignored without a message.
                if (NetworkUtils.isNetworkConnected(view.getContext())) {
                    getActivity().startActivity(new Intent(getActivity(), FareTableActivity.class));
                }
            }
        });
    }

    /**
     * Picks the return date to pair with a newly chosen outbound date: the first next return date,
     * or if that list is null or empty the last previous one, or "" when there are no return
     * alternatives. For example, next [r3, r4] gives r3, and an empty next with previous [r1, r2]
     * gives r2.
     */
    public String getSelectedDate() {
        String selectedIndex = "";
        if (alternativeDatesHolder.getReturnDates() != null) {
            if (alternativeDatesHolder.getReturnDates().getNextDates() != null && !alternativeDatesHolder.getReturnDates().getNextDates().isEmpty()) {
                selectedIndex = alternativeDatesHolder.getReturnDates().getNextDates().get(0);
            } else {
                selectedIndex = alternativeDatesHolder.getReturnDates().getPreviousDates().get(alternativeDatesHolder.getReturnDates().getPreviousDates().size() - 1);
            }
        }
        return selectedIndex;

    }
}
