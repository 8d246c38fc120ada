/*
 * Shows the return-leg flights of the round trip held by MdBuyTicketWizardActivity, reading and
 * writing that activity's shared request and result. onCreateView builds the list and its header.
 * When the arguments carry "ALTERNATIVE_DATES" with return alternatives, it also builds one tab
 * per return date that is not before the departure date. onViewCreated fills the header and
 * selects the start tab. Through the tab listener, that calls selectTab, which writes the tab's
 * date into the request and runs an ArrivalLoadTask; its showResult stores the response on the
 * activity and rebuilds the list adapter from it. Without alternative dates, the list is built
 * once from the activity's stored result.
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
import com.sybevel.postemobilestore.gui.activities.meridiana.adapters.FlightAdapter;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.FlightSearchTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.CalendarResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ArrivalFlightsFragment extends BaseMeridianaFragment {

    private TextView flightDateText;
    private TextView fromAirportText;
    private TextView toAirportText;
    private TextView faresTableLink;
    private ListView flightsList;

    private TabLayout tabLayout;

    /**
     * Return-date alternatives taken from the "ALTERNATIVE_DATES" argument in onCreateView; it
     * stays null when that key is absent, and onViewCreated reads it only when the key is present.
     */
    private CalendarResponse.OutboundReturnDates alternativeDatesHolder;
    /**
     * Tab for onViewCreated to select: -1 means none, and it becomes 0 once any tab is added, so
     * the first tab that passed the date filter is selected.
     */
    private int selectedTabIndex;
    /**
     * Every return alternative; each tab's tag holds one of these strings, and selectTab reads the
     * tag, so dates skipped by the filter cannot misalign a lookup.
     */
    ArrayList<String> allDates;


    public static ArrivalFlightsFragment newInstance() {
        return new ArrivalFlightsFragment();
    }

    /**
     * Search task used for tab-driven reruns; selectTab creates and executes a fresh instance for
     * each selection, and its callbacks reach this fragment's views through the outer instance.
     */
    public class ArrivalLoadTask extends FlightSearchTask {
        protected ArrivalLoadTask(android.support.v4.app.FragmentActivity context, boolean showProgress, boolean forceLogout) {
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
            // The cast expects the search output to be a CalendarResponse.
            showResult((CalendarResponse) output);
        }


        @Override
        public void showResult(CalendarResponse response) {
            super.showResult(response);
            // Re-enabled before the error check, so after selectTab disabled the tabs they become
            // usable again even when the search failed.
            tabLayout.setEnabled(true);
            // On an error response nothing more happens here, and the list keeps its previous
            // adapter.
            if (!response.getError()) {
                // A response with no return itineraries shows the backend-error dialog instead of
                // an empty list.
                if (response.getFirstResult().getReturnItineraries() != null && !response.getFirstResult().getReturnItineraries().isEmpty()) {
                    ((MdBuyTicketWizardActivity) ArrivalFlightsFragment.this.getActivity()).setResult(response);
                    // This adapter receives getArguments() rather than the alternatives holder.
                    FlightAdapter adapter = new FlightAdapter(ArrivalFlightsFragment.this.getActivity(), ((MdBuyTicketWizardActivity) ArrivalFlightsFragment.this.getActivity()).getResult(), ((MdBuyTicketWizardActivity) ArrivalFlightsFragment.this.getActivity()).getRequest(), ArrivalFlightsFragment.this.getArguments());
                    flightsList.setAdapter(adapter);
                    // Refreshes the header from the request's round-trip date, which selectTab
                    // just set from the tab tag.
                    flightDateText.setText(ArrivalFlightsFragment.this.getString(R.string.arrival,DateUtils2.formatUtcString(((MdBuyTicketWizardActivity) ArrivalFlightsFragment.this.getActivity()).getRequest().getDepartureRoundTripDateTime(),"dd MMM yyyy")));
                } else {
                    MessageDialog f = new MessageDialog();
                    f.show(ArrivalFlightsFragment.this.getFragmentManager(), ArrivalFlightsFragment.this.getString(R.string.app_name), ArrivalFlightsFragment.this.getString(R.string.meridiana_backend_error), true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View v = inflater.inflate(R.layout.retrieve_flights_layout, null, false);

        View header = inflater.inflate(R.layout.retrieve_flights_header, null, false);
        getActivity().setTitle(getString(R.string.retrieve_flights_title));
        flightDateText = (TextView) header.findViewById(R.id.tv_flight_date);
        fromAirportText = (TextView) header.findViewById(R.id.tv_from_airport);
        toAirportText = (TextView) header.findViewById(R.id.tv_to_airport);
        flightsList = (ListView) v.findViewById(R.id.lv_flights);
        // The header, tab strip included, scrolls as the first row of the list.
        flightsList.addHeaderView(header);
        tabLayout = (TabLayout) header.findViewById(R.id.tab_layout);
        faresTableLink = (TextView) v.findViewById(R.id.tv_fares_table);


        // Without this key there are no tabs, and onViewCreated fills the list directly from the
        // stored result.
        if (getArguments()!=null && getArguments().containsKey("ALTERNATIVE_DATES")) {
            // Reset before the tabs are built so that, if no date passes the filter below,
            // onViewCreated selects nothing.
            selectedTabIndex = -1;
            alternativeDatesHolder = (CalendarResponse.OutboundReturnDates) getArguments().get("ALTERNATIVE_DATES");

            // Tabs are shown only when return alternatives exist and at least one of the next or
            // previous lists is non-null; otherwise the backend-error dialog is shown.
            if (alternativeDatesHolder.getReturnDates() != null && alternativeDatesHolder.getReturnDates().getNextDates() != null ||
                    alternativeDatesHolder.getReturnDates() != null && alternativeDatesHolder.getReturnDates().getPreviousDates() != null
                    ) {

                tabLayout.setVisibility(View.VISIBLE);
                allDates = alternativeDatesHolder.getReturnDates().getAllDates();

                // Fills the tab strip only when it is still empty.
                if (tabLayout.getTabCount() == 0) {
                    TabLayout.Tab newTab;
                    TextView tvDate;
                    String complexString;
                    String[] dateArray;

                    for (int i = 0; i < allDates.size(); i++) {
                        try {
                            // The departure date is parsed again on every pass; a ParseException
                            // on either date skips only that alternative.
                            String flightDate = ((MdBuyTicketWizardActivity)getActivity()).getRequest().getDepartureDateTime();
                            Date date = ((MdBuyTicketWizardActivity)getActivity()).getIsoFormat().parse(flightDate);
                            // Only return dates on or after the departure date get a tab
                            if (date.before(((MdBuyTicketWizardActivity)getActivity()).getIsoFormat().parse((allDates.get(i)))) || date.equals(((MdBuyTicketWizardActivity)getActivity()).getIsoFormat().parse((allDates.get(i))))) {
                                newTab = tabLayout.newTab().setCustomView(R.layout.alt_date_tab);
                                newTab.setTag(allDates.get(i));
                                // The formatted "EEE dd MMM" text must split on whitespace into at
                                // least three parts, or dateArray[2] throws.
                                dateArray = DateUtils2.formatUtcString(allDates.get(i), "EEE dd MMM").split("\\s", -1);
                                tvDate = (TextView) newTab.getCustomView().findViewById(R.id.tv_date);
                                // Lays the date out on three lines; for example the parts Mon, 05,
                                // Jan become "mon\n05\nJAN".
                                complexString = dateArray[0].toLowerCase() + "\n" + dateArray[1] + "\n" + dateArray[2].toUpperCase();
                                Spannable span = new SpannableString(complexString);
                                // With a three-character weekday, index 3 is the first newline, so
                                // characters 4 and 5 are the day number ("05" above), shown at 1.5
                                // times the size.
                                span.setSpan(new RelativeSizeSpan(1.50f), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvDate.setText(span);
                                tabLayout.addTab(newTab);
                                selectedTabIndex = 0;
                            }
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                    }
                }

                // The listener is added after the tabs, so adding them does not call selectTab;
                // searches start from onViewCreated or from user taps.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        selectTab(tab);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    // Reselection also reruns the search, so the select() call in onViewCreated
                    // loads results even when that tab is already selected.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // From shows the arrival airport and to shows the departure airport, because this screen
        // lists the return leg.
        flightDateText.setText(getString(R.string.arrival,DateUtils2.formatUtcString(((MdBuyTicketWizardActivity)getActivity()).getRequest().getDepartureRoundTripDateTime(),"dd MMM yyyy")));
        fromAirportText.setText(((MdBuyTicketWizardActivity)getActivity()).getRequest().getArrivalAirport().getName());
        toAirportText.setText(((MdBuyTicketWizardActivity)getActivity()).getRequest().getDepartureAirport().getName());
        faresTableLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, the tap does nothing and shows no message.
                if (NetworkUtils.isNetworkConnected(view.getContext())) {
                    getActivity().startActivity(new Intent(getActivity(), FareTableActivity.class));
                }
            }
        });

        if (getArguments()!=null && getArguments().containsKey("ALTERNATIVE_DATES")) {
            if (alternativeDatesHolder.getReturnDates() != null && alternativeDatesHolder.getReturnDates().getNextDates() != null ||
                    alternativeDatesHolder.getReturnDates() != null && alternativeDatesHolder.getReturnDates().getPreviousDates() != null
                    ) {

                // -1 means no tab passed the date filter; otherwise selecting the tab reaches
                // selectTab through the listener and starts the first search.
                if (selectedTabIndex != -1) {
                    tabLayout.getTabAt(selectedTabIndex).select();
                }
            } else {
                MessageDialog f = new MessageDialog();
                f.show(getFragmentManager(), getString(R.string.app_name),getString(R.string.meridiana_backend_error), true);
            }
        } else {
            // Without alternative dates, the list is built from the stored result, and getArguments() is
            // passed through as in showResult.
            FlightAdapter adapter = new FlightAdapter(getActivity(), ((MdBuyTicketWizardActivity)getActivity()).getResult(), ((MdBuyTicketWizardActivity)getActivity()).getRequest(), getArguments());
            flightsList.setAdapter(adapter);
        }
    }

    private void selectTab(TabLayout.Tab tab) {
        // Stays disabled until ArrivalLoadTask's showResult enables it again.
        tabLayout.setEnabled(false);

        FlightSearchRequest fsr = ((MdBuyTicketWizardActivity)getActivity()).getRequest();
        // The tab tag holds the alternative's date string, which becomes the request's new return
        // date.
        fsr.setDepartureRoundTripDateTime(tab.getTag().toString());
        ((MdBuyTicketWizardActivity)getActivity()).setRequest(fsr);

        // Shows progress and passes forceLogout as true; the request is read back from the
        // activity after setRequest.
        ArrivalLoadTask task = new ArrivalLoadTask(getActivity(),true,true);
        task.execute(((MdBuyTicketWizardActivity)getActivity()).getRequest());
    }
}
