/*
 * Trip detail step of the ticket wizard. It loads fares for the selected run when the wizard has
 * none, lists them sorted in a TariffAdapter, and keeps the wizard's ticket list in step as the
 * user adds or removes tariffs or verifies discount cards. setupTariffs compares free seats with
 * the cart and then either warns through dialogs or wires the continue button and fills the trip
 * header. The instance and its inflated layout are retained, so coming back reuses the views and
 * only refreshes counts. Continuing opens TicketDetailFragment with the wizard's StopTriple.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.TicketingActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.adapter.TariffAdapter;
import com.sybevel.postemobilestore.gui.activities.ticketing.tariff.TariffRow;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.TariffsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.TravelSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.Fare;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.FareResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.StopTriple;
import com.sybevel.postemobilestore.toolkit.dialog.ButtonDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.util.ArrayList;
import java.util.LinkedList;

public class TripDetailFragment extends InfoFragment implements DialogInterface.OnClickListener, TariffRow.TariffRowListener {

    /**
     * Free seat total from the loaded fare details; together with the cap of 8 it bounds
     * canAddTicket, and it stays 0 until setupTariffs runs.
     */
    private int maxTickets;
    private BuyTicketWizardActivity wizard;
    /**
     * Inflated only once and then reused, because the instance is retained.
     */
    private View tripLayout;
    private TariffAdapter adapter;
    private ListView tList;
    private View tripView;

    public static TripDetailFragment newInstance(){
        TripDetailFragment f = new TripDetailFragment();
        // A retained instance keeps fields such as tripLayout and adapter across configuration
        // changes.
        f.setRetainInstance(true);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Relies on wizard having been set in onAttach, which runs before this method.
        wizard.setUserInteracted(false);

        // Header and footer are added only on first inflation, so the reused list never gets them
        // twice.
        if (tripLayout==null) {

            tripLayout = inflater.inflate(R.layout.trip_detail_fragment, container, false);
            tList = (ListView) tripLayout.findViewById(R.id.lv_tariffs);
            View mFooter = getActivity().getLayoutInflater().inflate(R.layout.marozzi_footer_tariffs, null);
            View mHeader = getActivity().getLayoutInflater().inflate(R.layout.marozzi_header_tariffs, null);
            tList.addFooterView(mFooter);
            tList.addHeaderView(mHeader);
            tripLayout.findViewById(R.id.iv_marozzi).setVisibility(View.GONE);
            tripLayout.findViewById(R.id.tv_marozzi).setVisibility(View.VISIBLE);
        }
        return tripLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tripView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.trip_detail_title));

        // Three cases: with no fares loaded the load task runs; with fares but no layout the
        // tariffs are built; otherwise only the adapter counts are refreshed.
        if(wizard.getSelectedTrip() == null){
            // Not tariffs loaded yet
            TripLoadTask task = new TripLoadTask();
            // The task gets the search request held in the wizard's StopTriple, and its result
            // handler calls setupTariffs.
            task.execute(wizard.getSeatMap().getAdditionalData());
        } else if(tripLayout == null) {
            setupTariffs();
        } else if (adapter != null) {
            adapter.refreshCounts();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.wizard = (BuyTicketWizardActivity) context;
    }

    private void setupTariffs(){
        // sortTariffs removes entries from the fare list it is given while it builds the sorted
        // list.
        LinkedList tariffList = sortTariffs(((BuyTicketWizardActivity)getActivity()).getTrip().getFareDetails().getFareList());

        adapter = new TariffAdapter(getActivity(), tariffList,this);
        tList.setAdapter(adapter);

        maxTickets = wizard.getTrip().getFareDetails().getSeatMap().getFreeTotal();
        // With no free seats the minimum is 0 (for example maxTickets 0 gives min(8, 0) = 0), and
        // a non-cancelable dialog offers either going back or opening the cart.
        if (Math.min(8,maxTickets)==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
            builder.setTitle(R.string.fp_warning);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.marozzi_max_tickets));
            builder.setNegativeButton(getString(R.string.marozzi_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getFragmentManager().popBackStack();
                }
            });
            builder.setPositiveButton(getString(R.string.marozzi_undo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openTicketDetail();
                }
            });
            builder.show();
        }else if( maxTickets == 0){
            showMessage(getString(R.string.marozzi_no_posti_disponibili),DIALOG_NO_POSTI);
        }else if( maxTickets < wizard.getTickets().size()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
            builder.setTitle(R.string.fp_warning);
            builder.setMessage(getString(R.string.marozzi_posti_disponibili_non_sufficienti));
            builder.setNegativeButton(getString(R.string.marozzi_rimani_su_dettaglio_corsa), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing and then calling setupTariffs again re-runs the checks; with an
                    // empty cart and at least one free seat, the last branch is reached.
                    wizard.getTickets().clear();
                    setupTariffs();
                }
            });
            builder.setPositiveButton(getString(R.string.marozzi_vai_a_corse), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getFragmentManager().popBackStack();
                }
            });
            builder.setNeutralButton(getString(R.string.marozzi_torna_alla_home), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(getActivity(),TicketingActivity.class);
                    // CLEAR_TOP with NEW_TASK returns to the TicketingActivity, finishing any
                    // activities above it in the task.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }else if (maxTickets >= wizard.getTickets().size()
        ){
            Button btnContinue= (Button) tripView.findViewById(R.id.btn_continue);
            // The wizard's template ticket supplies the date, cities and stations shown in the
            // header.
            final Ticket selectedRunData = wizard.getTicket();
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuing needs at least one ticket and no enabled EditText from the
                    // wizard; otherwise one of two toasts is shown.
                    if(wizard.getTickets() != null && wizard.getTickets().size()!=0) {
                    boolean empty = true;
                    for (EditText editText : wizard.getEditTexts()) {
                        if(editText.isEnabled()){
                            empty = false;
                        }
                    }
                    if (empty){
                        openTicketDetail();
                    }else{
                          Toast.makeText(getContext() , R.string.marozzi_tariff_tocontinue, Toast.LENGTH_SHORT).show();
                       }
                    }else {
                        Toast.makeText(getContext() , R.string.marozzi_tariff_tocontinue_2, Toast.LENGTH_SHORT).show();
                    }

                }
            });
            TextView mfsibberina = (TextView) tripView.findViewById(R.id.tv_trip_date);
            TextView mCodiceCorsa= (TextView)tripView.findViewById(R.id.tv_run_code);
            TextView mCodiceOrigine= (TextView)tripView.findViewById(R.id.tv_start_city);
            TextView mCodiceDestinazione= (TextView)tripView.findViewById(R.id.tv_arrive_city);
            TextView mOraPartenza= (TextView)tripView.findViewById(R.id.tv_start_time);
            TextView mOraDestinazione= (TextView)tripView.findViewById(R.id.tv_arrive_time);
            TextView mzonaPartenza= (TextView)tripView.findViewById(R.id.tv_start_zone);
            TextView mzonaDestinazione= (TextView)tripView.findViewById(R.id.tv_arrive_zone);
            tripView.findViewById(R.id.iv_goto_detail).setVisibility(View.GONE);
            StopTriple triple = ((BuyTicketWizardActivity)getActivity()).getSeatMap();

            // The departure date is stored as yyyyMMdd and shown as dd MMM yyyy.
            mfsibberina .setText(DateUtils2.reformatDate(selectedRunData.getDepartureDate(),"yyyyMMdd","dd MMM yyyy"));
            mCodiceCorsa.setText(getString(R.string.corsa, triple.getAdditionalData().getRun()));
            mCodiceOrigine.setText(selectedRunData.getDepartureCity());
            mCodiceDestinazione.setText(selectedRunData.getArrivalCity());
            // Departure and arrival times come from the second and third items of the StopTriple,
            // trimmed to hours and minutes.
            mOraPartenza .setText(DateUtils2.trimToHourMinute(triple.getItem2().getTime()));
            mOraDestinazione.setText(DateUtils2.trimToHourMinute(triple.getItem3().getTime()));
            mzonaPartenza.setText(selectedRunData.getDepartureStation());
            mzonaDestinazione.setText(selectedRunData.getArrivalStation());


        }
    }

    /**
     * Replaces the container content and pushes this step onto the back stack so Back returns
     * here.
     */
    private void openTicketDetail() {
        getFragmentManager().beginTransaction()
                .replace(R.id.rl_container, TicketDetailFragment.newInstance(wizard.getSeatMap()), "TicketDetailFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Action codes that tell the yes button in showMessage what to do.
     */
    private static final int DIALOG_NO_POSTI = 1;
    private static final int DIALOG_OPEN_SEATSELECTION = 0;
    private static final int DIALOG_CLEAN_CART = 2;
    private static final int DIALOG_MAX_TICKETS_OVER = 3;
    private void showMessage(String text, final int action){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PosteDialogCompat);
        builder.setTitle(R.string.fp_warning);
        builder.setMessage(text);
        // For DIALOG_MAX_TICKETS_OVER a cancel button is added that clears the cart and rebuilds
        // the tariffs.
        if (action==DIALOG_MAX_TICKETS_OVER){
            builder.setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    wizard.getTickets().clear();
                    setupTariffs();
                }
            });

            builder.setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openTicketDetail();
                }
            });
        }

        // The yes button dispatches on action: open the cart for seat selection or max-over, pop
        // back for no seats, or clear and rebuild for clean cart.
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
        switch (action){
            case DIALOG_OPEN_SEATSELECTION:{
                openTicketDetail();
                break;
            }
            case DIALOG_NO_POSTI:{
                getFragmentManager().popBackStack();
                break;
            }
            case DIALOG_CLEAN_CART:{
                wizard.getTickets().clear();
                setupTariffs();
                break;
            }
            case DIALOG_MAX_TICKETS_OVER:{
                openTicketDetail();
                break;
            }

            default:break;

        }
        }});
        builder.setCancelable(false);
        builder.show();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog that uses this fragment as its listener pops back to the previous screen,
        // whichever button is pressed.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean canAddTicket() {
        // Adding is allowed while the cart is below both 8 and the free seat count; for example, 5
        // free seats and 5 tickets returns false.
        return wizard.getTickets().size() < Math.min(8, maxTickets);
    }

    @Override
    public void onTariffAdded(Fare fare) {
        // Each added tariff becomes a copy of the wizard's template ticket, with this fare's code,
        // tariff and total set on it.
        Ticket newticket = wizard.getTicket().copy();
        newticket.setPriceInfo(fare.getCode(), fare.getTariff(), fare.getTotal());
        wizard.getTickets().add(newticket);
    }

    @Override
    public void onTariffRemoved(Fare fare) {
        // Removes only the first ticket for this fare that has no discount card, so tickets with a
        // card are kept; the break ends the loop right after the removal.
        for (Ticket t : wizard.getTickets()) {
            if (t.getTariff().equalsIgnoreCase(fare.getCode())) {
                if (t.getDiscountCard() == null || TextUtils.isEmpty(t.getDiscountCard())) {
                    wizard.getTickets().remove(t);
                    break;
                }
            }
        }
    }

    @Override
    public void onDiscountVerified(String code, String cardCode) {
        // Attaches the card to the first ticket of this tariff code that has none, so repeated
        // verifications fill the tickets one at a time.
        for (Ticket t : wizard.getTickets()) {
            if (t.getTariff().equalsIgnoreCase(code)) {
                if (t.getDiscountCard() == null || t.getDiscountCard().isEmpty()) {
                    t.setDiscountCard(cardCode);
                    break;
                }
            }
        }
    }

    // Orders the fares: listed codes first, then the first fare without discount card, then the badges, then the rest
    private LinkedList sortTariffs(ArrayList<Fare> tarifflist){

        LinkedList<Fare> runs = new LinkedList<>();
        // Drops the first fare whose code matches the literal; each loop here breaks right after
        // removing an entry.
        for (Fare currenttariff : tarifflist){
            if (currenttariff.getCode().equalsIgnoreCase("")){
                tarifflist.remove(currenttariff);
                break;
            }
        }

        // Fares are pulled out in the order of this array, with at most one match per entry.
        String[] tariffIds = new String[]{"","" };
        for (String tariff : tariffIds) {
            for (Fare currenttariff : tarifflist){
                if (currenttariff.getCode().equalsIgnoreCase(tariff)){
                    runs.add(currenttariff);
                    tarifflist.remove(currenttariff);
                    break;
                }
            }
        }

        // Only the first fare that does not require a discount card is moved up.
        for (Fare currenttariff : tarifflist){
            if (!currenttariff.getRequiresDiscountCard()){
                runs.add(currenttariff);
                tarifflist.remove(currenttariff);
                break;
            }
        }

        String[] badges = new String[]{"","","" };
        for (String badge : badges) {
            for (Fare currenttariff : tarifflist){
                if (currenttariff.getCode().equalsIgnoreCase(badge)){
                    runs.add(currenttariff);
                    tarifflist.remove(currenttariff);
                    break;
                }
            }
        }

        // The remaining fares keep their original relative order at the end of the result.
        if((tarifflist.size() != 0))
            runs.addAll(tarifflist);
        return runs;
    }

    /**
     * Loads the fares for the run; on success it stores the result in the wizard and builds the
     * tariff list.
     */
    private class TripLoadTask extends TariffsTask {

        TripLoadTask() {
            super(TripDetailFragment.this.getActivity(), true, true);
        }

        @Override
        public void showResult(FareResponse result) {
            super.showResult(result);

            // On error this handler does nothing beyond what the parent showResult does.
            if (!result.getError()) {
                wizard.setSelectedTrip(result);

                // With no free seats a dialog is shown and setupTariffs is skipped, although the
                // result is still stored as the selected trip.
                if(result.getFareDetails().getSeatMap().getFreeTotal() == 0)
                    new ButtonDialogFragment().show(getChildFragmentManager(), getString(R.string.fp_warning), getString(R.string.marozzi_no_posti_disponibili), getString(R.string.marozzi_ok));
                else {
                TravelSearchRequest itemsearch = wizard.getSeatMap().getAdditionalData();
                // Line, run and origin are set on the template ticket before the tariff list
                // exists, so before any tariff can be added.
                wizard.getTicket().setRouteInfo(itemsearch.getLine(),itemsearch.getRun(),  DateUtils2.formatUtcString(itemsearch.getOrigin(),""));
                ((BuyTicketWizardActivity)getActivity()).setTrip(result);

                setupTariffs();
                }
            }
        }
    }

}
