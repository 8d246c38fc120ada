/*
 * Hosts a ticket-purchase wizard whose fragments share state through this activity: the date,
 * cities and preferences read from the launch Intent, the ticket list and current ticket, and the
 * chosen trip, seat map and pending flags, all reached through getters and setters. onCreate
 * starts the flow with TripSearchFragment. Later back presses are routed by which tagged fragment
 * is visible, and some ask for confirmation before leaving. A confirmed exit goes through
 * finishBack, so the default back handling runs without re-entering this activity's own checks.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.ReserveSeatFragment;
import com.sybevel.postemobilestore.gui.activities.ticketing.purchases.TripSearchFragment;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.FareResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.StopTriple;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.MarozziModel;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyTicketWizardActivity extends BaseActivity {

    /*Extra*/
    private String date;
    private String fromCity;
    private String toCity;
    /**
     * Cleared in place by resetTickets, so a caller that kept this list from getTickets sees it
     * empty afterwards.
     */
    private ArrayList<Ticket> tickets = new ArrayList<>();
    /**
     * Replaced, not cleared, by resetTickets; a reference taken earlier through getTicket keeps
     * the old object.
     */
    private Ticket ticket = new Ticket();

    private FareResponse trip;
    private StopTriple seatMap;
    private FareResponse selectedTrip;

    private boolean userInteracted = false;
    private boolean undoPending;
    private boolean seatReservationPending;
    private MarozziModel preferences;
    private List<EditText> editTexts;

    /**
     * Keeps the low 16 bits of the class hash as a signed short, then takes the absolute value, so
     * the code is always in 0..32768; e.g. a hash of 0x0001FFFF casts to -1 and gives 1.
     */
    public static int requestCode(){
        return Math.abs((short) BuyTicketWizardActivity.class.hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_ticket_wizard_layout);
        // getExtras() must not be null here; a missing key only leaves the matching field null.
        date = (String) getIntent().getExtras().get("mdate");

        fromCity = (String) getIntent().getExtras().get("from.city");
        toCity = (String) getIntent().getExtras().get("to.city");
        preferences = (MarozziModel) getIntent().getExtras().get("marozzi_preferences");

        // onBackPressed does not check this tag, so while only this first step shows, back goes
        // straight to default handling.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, new TripSearchFragment(), "RetrieveTripsFragment").commit();
    }

    @Override
    public void onBackPressed() {

        // The three are checked in this order, and the first one that is added and visible decides
        // what back does; if none is, default handling runs.
        Fragment tripDetail = getSupportFragmentManager().findFragmentByTag("TripDetailFragment");
        Fragment summaryTicketFragment = getSupportFragmentManager().findFragmentByTag("SummaryTicketFragment");
        final ReserveSeatFragment seatFragment = (ReserveSeatFragment) getSupportFragmentManager().findFragmentByTag("ReserveSeatFragment");
        if(tripDetail != null && tripDetail.isAdded() && tripDetail.isVisible()){
            // Offline, this branch does nothing, so the press is consumed and the wizard stays on
            // the trip detail.
            if (NetworkUtils.isNetworkConnected(this)) {
                if (getTickets().size() > 0) {
                    // With reset true, OK clears the tickets and selected trip before leaving; the
                    // editTexts list below is swapped for a new empty one at once, even if the
                    // user then cancels.
                    showConfirmDialog(getString(R.string.marozzi_clear_ticket_asking), true);
                    editTexts = new ArrayList<>();
                }else{
                    super.onBackPressed();
                }
            }
        }else if(summaryTicketFragment != null && summaryTicketFragment.isAdded() && summaryTicketFragment.isVisible()){
            if (NetworkUtils.checkConnectionWithDialog(this, false)) {
                // Set before the dialog is shown and left true if the user cancels; isUndoPending
                // and setUndoPending let other code read and clear it.
                undoPending = true;
                showConfirmDialog(getString(R.string.marozzi_undo_confirm_msg), false);
            }
        } else if (seatFragment != null && seatFragment.isAdded() && seatFragment.isVisible()) {
            // Set on every back press from the seat step, whether or not a reservation code exists
            // or the user confirms.
            seatReservationPending = true;
            // A non-empty reservation code means a seat is held, so OK calls undoReservation
            // before leaving, while cancel keeps the user on the seat step.
            if(!TextUtils.isEmpty(seatFragment.getReservationCode())) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.PosteDialogCompat);
                builder.setTitle(getString(R.string.fp_warning));
                builder.setMessage(getString(R.string.marozzi_undo_on_reserve_seat));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.marozzi_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        seatFragment.undoReservation();
                        finishBack();
                    }
                });
                builder.setNegativeButton(getString(R.string.marozzi_cancel_button), null);
                builder.show();
            }else{
                finishBack();
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Shared by the trip-detail and summary back paths: the dialog cannot be dismissed by tapping
     * outside, cancel does nothing, and OK optionally resets the tickets before leaving through
     * finishBack.
     */
    private void showConfirmDialog(String message, final boolean reset) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.PosteDialogCompat);
        builder.setTitle(R.string.fp_warning);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.marozzi_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (reset) {
                    resetTickets();
                }
                finishBack();
            }
        });
        builder.setNegativeButton(getString(R.string.marozzi_cancel_button), null);
        builder.show();
    }

    public FareResponse getSelectedTrip() {
        return selectedTrip;
    }

    public void setSelectedTrip(FareResponse selectedTrip) {
        this.selectedTrip = selectedTrip;
    }

    /**
     * Drops the current ticket, empties the shared list and forgets the selected trip; trip and
     * seatMap keep their values.
     */
    public void resetTickets() {
        ticket = new Ticket();
        tickets.clear();
        selectedTrip = null;
    }

    /**
     * Calls the superclass back handling directly; calling onBackPressed here would run the
     * fragment checks again and reopen the same dialog.
     */
    private void finishBack() {
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without calling super, so the options menu is shown in whatever state it
        // already has.
        return true;
    }

    public String getDate() {
        return date;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setUserInteracted(boolean userInteracted) {
        this.userInteracted = userInteracted;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch, key or trackball event reaches this, so the flag turns true on any input;
        // setUserInteracted is the only way to turn it back off.
        this.userInteracted = true;
    }

    public FareResponse getTrip() {
        return trip;
    }

    public void setTrip(FareResponse trip) {
        this.trip = trip;
    }

    public StopTriple getSeatMap() {
        return seatMap;
    }

    public void setSeatMap(StopTriple seatMap) {
        this.seatMap = seatMap;
    }

    public boolean isUndoPending() {
        return undoPending;
    }

    public void setUndoPending(boolean undoPending) {
        this.undoPending = undoPending;
    }

    public boolean isSeatReservationPending() {
        return seatReservationPending;
    }

    public void setSeatReservationPending(boolean seatReservationPending) {
        this.seatReservationPending = seatReservationPending;
    }

    public MarozziModel getPreferences() {
        return preferences;
    }

    public List<EditText> getEditTexts() {
        // Created lazily so callers never get null; onBackPressed may later replace it with a
        // fresh empty list.
        if(editTexts == null)
            editTexts = new ArrayList<>();
        return editTexts;
    }
}
