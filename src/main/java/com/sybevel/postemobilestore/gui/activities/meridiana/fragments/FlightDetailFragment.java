/*
 * Shows the outbound flight of the wizard activity's booking, and the return flight when there is
 * one, lets the user pick a fare and a luggage option for each leg, and keeps a running price that
 * is passed on when the user continues. Data moves in a chain: a fare spinner's selection reaches
 * onItemSelected, which records the fare on the shared booking and starts a FareLoadTask. That
 * task's result fills the luggage spinners, and their selection stores the baggage in the
 * activity's search parameters and recomputes the leg and total prices. The booking, search
 * parameters, passenger list and airport request all live in the hosting MdBuyTicketWizardActivity
 * and are reached through casts, so the fragment only works inside that activity. Info buttons
 * open the itinerary popup, the fare rules or a per-passenger price breakdown, and Continue
 * replaces this screen with the passenger list.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.MdBuyTicketWizardActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.trustedServiceManager.tasks.AncillaryQuoteTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Amount;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PassengerFare;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricingInfo;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Surcharge;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FareRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BaggageResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Acts as its own click and spinner-selection listener, so every button press and spinner change
 * is routed through onClick and onItemSelected by view id.
 */
public class FlightDetailFragment extends BaseMeridianaFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Each leg price is the itinerary total plus the chosen luggage surcharge; it stays 0 until
     * that leg's luggage spinner reports a selection.
     */
    private double departurePrice = 0;
    private double arrivalPrice = 0;
    /**
     * The sum saved into the search parameters on Continue and recomputed by both update methods;
     * it is 0 if the user continues before any luggage selection has been made.
     */
    private double totalPrice = 0;
    private Spinner departureFareSpinner;
    private Spinner departureLuggageSpinner;
    /**
     * The same object the activity returns from getSelection; fare changes are applied to it and
     * written back with setSelection, so the activity and this fragment share its state.
     */
    private FareRequest booking;
    private TextView departureDateText;
    private TextView arrivalDateText;
    private TextView departureFlightPrice;
    private TextView arrivalFlightPrice;
    private TextView departureFromInfo;
    private TextView departureToInfo;
    private TextView departureFlightInfo;
    /**
     * True only when the booking has a return itinerary; it decides whether the return views are
     * bound, the return fare spinner is filled and the return price is added to the total.
     */
    private boolean isReturnTrip;
    /**
     * Initial fare indexes read from the fragment arguments and used to preselect the fare
     * spinners.
     */
    private int departureFarePos;
    private int returnFarePos;
    private Spinner arrivalFareSpinner;
    private Spinner arrivalLuggageSpinner;
    private TextView arrivalFromInfo;
    private TextView arrivalToInfo;
    private TextView arrivalFlightInfo;
    /**
     * Kept from onCreateView because showFareBreakdown inflates its dialog layout later, outside
     * the view creation call.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.flight_detail_layout, null, false);
        ((ImageView) view.findViewById(R.id.iv_bkg)).setImageResource(R.drawable.meridiana_bkg_shade);
        getActivity().setTitle(getString(R.string.flight_details_label));
        // - Prendiamo la selezione dalla Activity
        booking = ((MdBuyTicketWizardActivity) getActivity()).getSelection();

        //selezioni di volo
        departureFarePos = getArguments().getInt("selected_fare.pos");
        // The return-only text views are looked up only here, so for one-way trips they stay null;
        // bindArrivalInfo is therefore called only when isReturnTrip is set.
        if (booking.getReturnItinerary() != null) {
            isReturnTrip = true;
            returnFarePos = getArguments().getInt("selected_return_fare.pos");
            arrivalFromInfo = (TextView) view.findViewById(R.id.tv_arr_from_info);
            arrivalToInfo = (TextView) view.findViewById(R.id.tv_arr_to_info);
            arrivalFlightInfo = (TextView) view.findViewById(R.id.tv_arr_flight_info);
        }
        departureDateText = (TextView) view.findViewById(R.id.tv_departure_date);
        departureFromInfo = (TextView) view.findViewById(R.id.tv_dep_from_info);
        departureToInfo = (TextView) view.findViewById(R.id.tv_dep_to_info);
        departureFlightInfo = (TextView) view.findViewById(R.id.tv_flight_info);
        departureFlightPrice = (TextView) view.findViewById(R.id.tv_dep_flight_price);
        arrivalDateText = (TextView) view.findViewById(R.id.tv_arrival_date);
        arrivalFlightPrice = (TextView) view.findViewById(R.id.tv_arrival_flight_price);

        ImageButton detailInfo = (ImageButton) view.findViewById(R.id.ib_detail_info);
        ImageButton returnDetailInfo = (ImageButton) view.findViewById(R.id.ib_return_detail);
        ImageButton info = (ImageButton) view.findViewById(R.id.ib_dep_fare_info);
        ImageButton arrivalInfo = (ImageButton) view.findViewById(R.id.ib_arrival_fare_info);
        ImageButton taxes = (ImageButton) view.findViewById(R.id.ib_breakdown);
        ImageButton returnTaxes = (ImageButton) view.findViewById(R.id.ib_return_breakdown);
        // All four spinners are looked up whatever the trip type, because listeners are set on
        // both luggage spinners below even for one-way trips.
        departureFareSpinner = (Spinner) view.findViewById(R.id.sp_departure_fare);
        departureLuggageSpinner = (Spinner) view.findViewById(R.id.sp_departure_luggage);
        arrivalFareSpinner = (Spinner) view.findViewById(R.id.sp_arrival_fare);
        arrivalLuggageSpinner = (Spinner) view.findViewById(R.id.sp_arrival_luggage);
        LinearLayout returnTitle = (LinearLayout) view.findViewById(R.id.ll_arrival);
        Button btnContinue = (Button) view.findViewById(R.id.btn_continue);

        detailInfo.setOnClickListener(this);
        returnDetailInfo.setOnClickListener(this);
        info.setOnClickListener(this);
        arrivalInfo.setOnClickListener(this);
        taxes.setOnClickListener(this);
        returnTaxes.setOnClickListener(this);
        //nascondiamo il ritorno
        if (!isReturnTrip) {
            // For one-way trips the whole return block is hidden and only the outbound fare
            // spinner gets an adapter, so the return fare spinner stays empty.
            returnTitle.setVisibility(View.GONE);
            setupDepartureSpinner();
        } else {
            setupDepartureSpinner();
            setupArrivalSpinner();
        }
        // The luggage spinners get their listener here, but their adapters arrive only later from
        // FareLoadTask, so no luggage pricing can happen before that task returns.
        departureLuggageSpinner.setOnItemSelectedListener(this);
        arrivalLuggageSpinner.setOnItemSelectedListener(this);
        btnContinue.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding runs after onCreateView has found every text view; the return side is bound only
        // for return trips because its views are null otherwise.
        super.onViewCreated(view, savedInstanceState);
        // - Riempiamo i dati nella activity
        bindDepartureInfo();
        if (isReturnTrip)
            bindArrivalInfo();
    }

    /**
     * Attaches no arguments, so the caller must set a bundle holding selected_fare.pos, plus
     * selected_return_fare.pos for return trips; onCreateView reads them with getInt, and a
     * missing key reads as 0.
     */
    public static FlightDetailFragment newInstance() {
        return new FlightDetailFragment();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by button id; the itinerary popups take the outbound or return itinerary
        // straight from the shared booking.
        switch (v.getId()) {
            case R.id.ib_detail_info:
                // - Passiamo la request per andare alla pagina informazioni
                ((MdBuyTicketWizardActivity) getActivity()).showItineraryPopup(booking.getOutboundItinerary());
                break;
            case R.id.ib_return_detail:
                // - Passiamo la request per andare alla pagina informazioni
                ((MdBuyTicketWizardActivity) getActivity()).showItineraryPopup(booking.getReturnItinerary());
                break;
            case R.id.btn_continue:
                // - Avanti con l'acquisto
                try {
                    // The purchase is stopped only when isSessionValid, the certified identity
                    // check and the account's aliases check all return true; the dialog's confirm
                    // then opens MainActivity and the method returns without advancing. Any
                    // exception thrown along this chain is swallowed, and the purchase goes on.
                    if (isSessionValid() && (((BaseActivity) getActivity()).isIdentityCertified() && ((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases())) {
                        new MessageDialog().show(getFragmentManager(), "ExampleTel", getString(R.string.dal_1_ottobre), true, new MessageDialog.ConfirmListener() {
                            @Override
                            public void onConfirmed() {
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    // - In caso di errore si prosegue con l'acquisto
                }
                // The flow continues only when there is a connection; the total is saved into the
                // search parameters before the passenger list replaces this fragment, and the back
                // stack entry lets Back return to this screen.
                if (NetworkUtils.checkConnectionWithDialog(v.getContext(), false)) {
                    ((MdBuyTicketWizardActivity) getActivity()).getSearchParams().setTotalAmount(totalPrice);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.rl_container, PassengerListFragment.newInstance(),
                                    PassengerListFragment.TAG)
                            .addToBackStack(PassengerListFragment.TAG)
                            .commit();
                }
                break;
            case R.id.ib_dep_fare_info:
                // - Prendiamo il pricing info selezionato per i dati
                MessageDialog dialogDep = new MessageDialog();
                // The dialog title is the selected fare's pricing source and the body is the rule
                // text of its first fare info, so the selected fare must carry at least one fare
                // info.
                dialogDep.show(getActivity().getSupportFragmentManager(), ((PricingInfo) departureFareSpinner.getSelectedItem()).getPricingSource(),
                        ((PricingInfo) departureFareSpinner.getSelectedItem()).getFareInfos().get(0).getRuleInfo(), false);
                break;
            case R.id.ib_arrival_fare_info:
                // - Prendiamo il pricing info selezionato per i dati
                MessageDialog dialogArr = new MessageDialog();
                dialogArr.show(getActivity().getSupportFragmentManager(), ((PricingInfo) arrivalFareSpinner.getSelectedItem()).getPricingSource(),
                        ((PricingInfo) arrivalFareSpinner.getSelectedItem()).getFareInfos().get(0).getRuleInfo(), false);
                break;
            case R.id.ib_breakdown:
                // - Tutti tasse e totali
                showFareBreakdown((PricingInfo) departureFareSpinner.getSelectedItem(), new ArrayList<>(booking.getOutboundItinerary().getPricingInfos().get(departureFareSpinner.getSelectedItemPosition()).getPtcFareBreakdowns()));
                break;
            case R.id.ib_return_breakdown:
                // - Tutti tasse e totali per il ritorno
                showFareBreakdown((PricingInfo) arrivalFareSpinner.getSelectedItem(), new ArrayList<>(booking.getReturnItinerary().getPricingInfos().get(arrivalFareSpinner.getSelectedItemPosition()).getPtcFareBreakdowns()));
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows a dialog that multiplies each passenger type's count by that type's base
     * fare and lists the summed taxes and fees of the selected itinerary total; rows are filled
     * and made visible only for types with a nonzero count.
     */
    private void showFareBreakdown(PricingInfo pricingInfo, ArrayList<PassengerFare> fares) {
        // A copy of the activity's passenger list, where each entry carries a passenger type and a
        // quantity.
        ArrayList<Passenger> paticipants = new ArrayList<>(((MdBuyTicketWizardActivity) getActivity()).getJourneys());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
        builder.setTitle(getString(R.string.breakdown_title));
        View view = inflater.inflate(R.layout.taxes_layout, null, false);
        LinearLayout adultLayout = (LinearLayout) view.findViewById(R.id.ll_adult);
        LinearLayout childrenLayout = (LinearLayout) view.findViewById(R.id.ll_children);
        LinearLayout infantLayout = (LinearLayout) view.findViewById(R.id.ll_infant);

        TextView adultText = (TextView) view.findViewById(R.id.tv_adults);
        TextView childrenText = (TextView) view.findViewById(R.id.tv_children);
        TextView infantText = (TextView) view.findViewById(R.id.tv_infant);
        TextView adultPrice = (TextView) view.findViewById(R.id.tv_adult_breakdown_price);
        TextView childrenPrice = (TextView) view.findViewById(R.id.tv_children_breakdown_price);
        TextView infantPrice = (TextView) view.findViewById(R.id.tv_infant_breakdown_price);
        TextView taxesPrice = (TextView) view.findViewById(R.id.tv_taxes_breakdown_price);
        TextView feesPrice = (TextView) view.findViewById(R.id.tv_fees_breakdown_price);

        //conta tutti i tipi di passeggeri
        int adultQtyCount = 0;
        int childQtyCount = 0;
        int infantQtyCount = 0;
        // Any type other than ADT or CHD is counted as infant, and a later entry of the same type
        // replaces the earlier count instead of adding to it.
        for (Passenger pass : paticipants) {
            int qty = pass.getQuantity();
            if(pass.getPassengerType().equalsIgnoreCase("ADT")) {
                adultQtyCount = qty;
            } else if(pass.getPassengerType().equalsIgnoreCase("CHD")) {
                childQtyCount = qty;
            } else {
                infantQtyCount = qty;
            }
        }

        double adultPriceTot = 0;
        double childPriceTot = 0;
        double infantPriceTot = 0;

        // Each row total is the count times the per-passenger base fare: for example, 2 adults at
        // a base fare of 80.00 give 160.00, and a type with a count of 0 gives 0.
        for (int i = 0; i < fares.size(); i++) {
            if(fares.get(i).getPassengerTypeQuantity().getPassengerType().equalsIgnoreCase("ADT")) {
                adultPriceTot = adultQtyCount * fares.get(i).getPassengerFare().getBaseFare().getAmount();
            } else if(fares.get(i).getPassengerTypeQuantity().getPassengerType().equalsIgnoreCase("CHD")) {
                childPriceTot = childQtyCount * fares.get(i).getPassengerFare().getBaseFare().getAmount();
            } else {
                infantPriceTot = infantQtyCount * fares.get(i).getPassengerFare().getBaseFare().getAmount();
            }
        }

        //totale tasse
        double totalTaxes = 0;
        // Taxes and fees are summed over the itinerary total of the selected pricing info rather
        // than per passenger type; for example, taxes of 12.50 and 7.50 show as 20.00.
        for (Amount tax: pricingInfo.getItinTotalFare().getTaxes()) {
            totalTaxes += tax.getAmount();
        }

        //totale fees
        double totalFees = 0;
        for (Amount fee: pricingInfo.getItinTotalFare().getFees()) {
            totalFees += fee.getAmount();
        }

        //setta prezzi sul layout
        taxesPrice.setText(NumberFormat.getCurrencyInstance().format(totalTaxes));
        feesPrice.setText(NumberFormat.getCurrencyInstance().format(totalFees));

        //aggiunge al layout in base alla quantità di tipi di passeggeri
        if (adultQtyCount != 0) {
            adultLayout.setVisibility(View.VISIBLE);
            adultText.setText(getString(R.string.breakdown_adult, adultQtyCount));
            adultPrice.setText(NumberFormat.getCurrencyInstance().format(adultPriceTot));
        }

        if (childQtyCount != 0) {
            childrenLayout.setVisibility(View.VISIBLE);
            childrenText.setText(getString(R.string.breakdown_children, childQtyCount));
            childrenPrice.setText(NumberFormat.getCurrencyInstance().format(childPriceTot));
        }

        if (infantQtyCount != 0) {
            infantLayout.setVisibility(View.VISIBLE);
            infantText.setText(getString(R.string.breakdown_infant, infantQtyCount));
            infantPrice.setText(NumberFormat.getCurrencyInstance().format(infantPriceTot));
        }

        builder.setView(view);
        builder.setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches by spinner id. A fare change applies the chosen index to the itinerary,
        // stores the booking back in the activity and reloads baggage for the whole selection, so
        // the luggage lists follow the current fares; a luggage change stores the chosen surcharge
        // and reprices that leg.
        switch (parent.getId()) {
            case R.id.sp_departure_fare:
                // - Aggiorniamo l'indice del selezionato
                booking.getOutboundItinerary().applyFlightDetails(position);
                ((MdBuyTicketWizardActivity) getActivity()).setSelection(booking);
                // - Aggiorniamo le opzioni dei bagagli
                new FareLoadTask(getActivity(), true, true).execute(((MdBuyTicketWizardActivity) getActivity()).getSelection());
                break;
            case R.id.sp_departure_luggage:
                // - Aggiorniamo i parametri di ricerca
                Surcharge surcharge = (Surcharge) parent.getItemAtPosition(position);
                ((MdBuyTicketWizardActivity) getActivity()).getSearchParams().setOutboundBaggage(surcharge);
                // - Aggiorniamo il prezzo totale
                updateDeparturePrice((PricingInfo) departureFareSpinner.getSelectedItem(), surcharge);
                break;

            case R.id.sp_arrival_fare:
                // - Aggiorniamo quello selezionato
                booking.getReturnItinerary().applyFlightDetails(position);
                ((MdBuyTicketWizardActivity) getActivity()).setSelection(booking);
                // A return fare change also reloads baggage for both legs, and each luggage
                // spinner is reset to the index its findLastFree method returns.
                new FareLoadTask(getActivity(), true, true).execute(((MdBuyTicketWizardActivity) getActivity()).getSelection());
                break;
            case R.id.sp_arrival_luggage:
                // - Aggiorniamo i parametri di ricerca
                Surcharge surchargeArr = (Surcharge) parent.getItemAtPosition(position);
                ((MdBuyTicketWizardActivity) getActivity()).getSearchParams().setReturnBaggage(surchargeArr);
                // - Aggiorniamo il prezzo totale
                updateArrivalPrice((PricingInfo) arrivalFareSpinner.getSelectedItem(), surchargeArr);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Called from onCreateView before the view is laid out. The spinner reports the preselected
     * fare through onItemSelected once it is laid out, which starts the first baggage load.
     */
    public void setupDepartureSpinner() {
        // - Utilizziamo un adapter con lo spinner item
        ArrayAdapter<PricingInfo> adapter = new ArrayAdapter<>(getActivity(), R.layout.flight_detail_spinner_item, booking.getOutboundItinerary().getPricingInfos());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // - Setup dello spinner
        departureFareSpinner.setAdapter(adapter);
        departureFareSpinner.setSelection(departureFarePos);
        departureFareSpinner.setOnItemSelectedListener(this);
    }

    public void setupArrivalSpinner() {
        ArrayAdapter<PricingInfo> adapter = new ArrayAdapter<>(getActivity(), R.layout.flight_detail_spinner_item, booking.getReturnItinerary().getPricingInfos());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // - Setup dello spinner
        arrivalFareSpinner.setAdapter(adapter);
        arrivalFareSpinner.setSelection(returnFarePos);
        arrivalFareSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Fills the outbound date, the departure and arrival lines and the stop count from the first
     * journey's flight segments. Times come from the first segment's departure and the last
     * segment's arrival, while city names and codes come from the activity's request airports.
     */
    public void bindDepartureInfo() {
        //data partenza
        String departureDate = DateUtils2.formatUtcString(booking.getOutboundItinerary().getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), "EEE dd MMMM");
        // Return trips put the date inside the departure date string, and one-way trips show the
        // bare date.
        if (isReturnTrip) departureDateText.setText(getString(R.string.detail_departure_date, departureDate));
        else departureDateText.setText(departureDate);
        //partenza e destinazione
        String departureTime = DateUtils2.formatUtcString(booking.getOutboundItinerary().getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), "HH:mm");
        String departureFromCityName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getDepartureAirport().getName();
        String departureFromCodeName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getDepartureAirport().getCode();
        departureFromInfo.setText(Html.fromHtml(getString(R.string.detail_flight, departureTime, departureFromCityName, departureFromCodeName)));
        String arrivalTime = DateUtils2.formatUtcString(booking.getOutboundItinerary().getAirItinerary().getFirstJourney().getFlightSegments().get(booking.getOutboundItinerary().getAirItinerary().getFirstJourney().getFlightSegments().size() - 1).getArrivalDateTime(), "HH:mm");
        String arrivalToCityName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getArrivalAirport().getName();
        String arrivalCToodeName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getArrivalAirport().getCode();
        departureToInfo.setText(Html.fromHtml(getString(R.string.detail_flight, arrivalTime, arrivalToCityName, arrivalCToodeName)));
        //segmenti del volo
        int segment = booking.getOutboundItinerary().getAirItinerary().getFirstJourney().getFlightSegments().size() - 1;
        if (segment > 0) {
            if (segment == 1)
                departureFlightInfo.setText(Html.fromHtml(getActivity().getString(R.string.flight_info_segment, segment)));
            else
                departureFlightInfo.setText(Html.fromHtml(getActivity().getString(R.string.flight_info_segments, segment)));
        } else
            departureFlightInfo.setText(Html.fromHtml(getActivity().getString(R.string.flight_info_direct)));
    }

    /**
     * Mirrors bindDepartureInfo for the return itinerary with the request airports swapped,
     * because the return leg flies from the requested arrival airport back to the departure
     * airport.
     */
    private void bindArrivalInfo() {
        //data partenza
        String arrivalDate = DateUtils2.formatUtcString(booking.getReturnItinerary().getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), "EEE dd MMMM");
        arrivalDateText.setText(getString(R.string.detail_arrival_date, arrivalDate));
        //partenza e destinazione
        String departureTime = DateUtils2.formatUtcString(booking.getReturnItinerary().getAirItinerary().getFirstJourney().getFlightSegments().get(0).getDepartureDateTime(), "HH:mm");
        String departureFromCityName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getArrivalAirport().getName();
        String departureFromCodeName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getArrivalAirport().getCode();
        arrivalFromInfo.setText(Html.fromHtml(getString(R.string.detail_flight, departureTime, departureFromCityName, departureFromCodeName)));
        String arrivalTime = DateUtils2.formatUtcString(booking.getReturnItinerary().getAirItinerary().getFirstJourney().getFlightSegments().get(booking.getReturnItinerary().getAirItinerary().getFirstJourney().getFlightSegments().size() - 1).getArrivalDateTime(), "HH:mm");
        String arrivalToCityName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getDepartureAirport().getName();
        String arrivalCToodeName = ((MdBuyTicketWizardActivity) getActivity()).getRequest().getDepartureAirport().getCode();
        arrivalToInfo.setText(Html.fromHtml(getString(R.string.detail_flight, arrivalTime, arrivalToCityName, arrivalCToodeName)));
        //segmenti del volo
        int segment = booking.getReturnItinerary().getAirItinerary().getFirstJourney().getFlightSegments().size() - 1;
        if (segment > 0) {
            if (segment == 1)
                arrivalFlightInfo.setText(Html.fromHtml(getActivity().getString(R.string.flight_info_segment, segment)));
            else
                arrivalFlightInfo.setText(Html.fromHtml(getActivity().getString(R.string.flight_info_segments, segment)));
        } else
            arrivalFlightInfo.setText(Html.fromHtml(getActivity().getString(R.string.flight_info_direct)));
    }

    private void updateDeparturePrice(PricingInfo pricingInfo, Surcharge surcharge) {
        // The luggage surcharge (0 for free bags) is added to the itinerary total. For example, a
        // total of 120.00 and a surcharge of 25.00 give 145.00.
        departurePrice = pricingInfo.getItinTotalFare().getTotalFare().getAmount() + surcharge.getBaseFareAmount();
        departureFlightPrice.setText(NumberFormat.getCurrencyInstance().format(departurePrice));
        // A one-way total ignores arrivalPrice. With a return trip, a departurePrice of 145.00
        // plus an arrivalPrice of 98.00 gives 243.00.
        totalPrice = isReturnTrip ? departurePrice + arrivalPrice : departurePrice;
    }

    private void updateArrivalPrice(PricingInfo pricingInfo, Surcharge surcharge) {
        arrivalPrice = pricingInfo.getItinTotalFare().getTotalFare().getAmount() + surcharge.getBaseFareAmount();
        arrivalFlightPrice.setText(NumberFormat.getCurrencyInstance().format(arrivalPrice));
        // Adds whatever departurePrice was last computed, so the total covers both legs only once
        // both luggage spinners have reported a selection.
        totalPrice = departurePrice + arrivalPrice;
    }

    /**
     * Returns the isPpLocked flag read from the application's remote config, and false when the
     * fragment has no activity.
     */
    private boolean isSessionValid() {
        if (getActivity() != null) {
            return RemoteConfigReader.isPpLocked(((PMApp) getActivity().getApplication()).getRemoteConfig());
        } else
            return false;
    }

    /**
     * An inner class, so the baggage result can reach this fragment's spinners and isReturnTrip;
     * each fare change starts a new instance.
     */
    public class FareLoadTask extends AncillaryQuoteTask {
        @Override
        public void onPostExecute(Object response) {
            // Results are sent to showResult, which fills the luggage spinners.
            showResult((BaggageResponse) response);
        }

        protected FareLoadTask(FragmentActivity activity, boolean notify, boolean enableCancel) {
            super(activity, notify, enableCancel);
        }

        @Override
        public void showResult(BaggageResponse baggageResponse) {
            // The superclass handling runs first; on an error response the luggage spinners keep
            // their previous adapters.
            super.showResult(baggageResponse);
            if (!baggageResponse.getError()) {
                // - Creiamo l'adapter con il bagaglio di partenza e lo assegnamo allo spinner
                ArrayAdapter<Surcharge> adapterDep = new ArrayAdapter<>(FlightDetailFragment.this.getActivity(), R.layout.flight_detail_spinner_item, baggageResponse.getFirstResponse().getOutboundBaggages());
                adapterDep.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                departureLuggageSpinner.setAdapter(adapterDep);
                departureLuggageSpinner.setSelection(baggageResponse.getFirstResponse().findLastFreeOutboundBaggageIndex());
                // Return baggages are bound only for return trips, so on one-way trips the return
                // luggage spinner never gets an adapter.
                if (isReturnTrip) {
                    ArrayAdapter<Surcharge> adapterArr = new ArrayAdapter<>(FlightDetailFragment.this.getActivity(), R.layout.flight_detail_spinner_item, baggageResponse.getFirstResponse().getReturnBaggages());
                    adapterArr.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    arrivalLuggageSpinner.setAdapter(adapterArr);
                    arrivalLuggageSpinner.setSelection(baggageResponse.getFirstResponse().findLastFreeReturnBaggageIndex());
                }
            }
        }
    }
}
