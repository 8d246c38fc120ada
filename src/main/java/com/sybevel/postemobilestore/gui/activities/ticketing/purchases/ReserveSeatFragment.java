/*
 * Lets the user pick one seat per ticket on a bus seat map, enter a confirmed email, and place a
 * seat reservation that may come back with suggested replacement seats. The map comes from the
 * wizard activity's selected trip. Seat taps change flags on the shared Seat objects and record
 * them in selectedSeats, and each change rebuilds the grid adapter and the numbered reminder row.
 * Continue validates the form, then either submits an order through SuggestedSeatsTask or, when a
 * reservation code is already held, first runs UndoReservationTask, whose success resubmits. A
 * response with suggested seats reloads trip data through TripLoadTask to refresh occupancy, while
 * a response without them opens the summary fragment.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.adapter.SeatAdapter;
import com.sybevel.postemobilestore.gui.utilities.EqualsValidator;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.sync.DetailRemoteAction;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.StopTriple;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.ReserveTicketTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.TariffsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.marozzi.UndoTicketTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.OrderRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.PurchaseRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.FareResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.OkResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.PaymentResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.Seat;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.SeatMap;
import com.sybevel.postemobilestore.toolkit.dialog.ButtonDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ChoiceDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Create instances with newInstance().
 */
public class ReserveSeatFragment extends InfoFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ChoiceDialogFragment.ChoiceCallback {
    
    private EditText emailField;
    private EditText emailConfirmField;
    private ImageView suggestedLegendIcon;
    private TextView suggestedLegendText;
    private ImageView reservedLegendIcon;
    private TextView reservedLegendText;
    /**
     * Seat flags are changed directly on this map's Seat objects: selected, highlighted for a
     * suggestion, blocked for a reserved seat, and occupied. The counting and lookup helpers scan
     * its whole seat list across all floors, so it must be assigned before any of them runs.
     */
    private SeatMap seatMap;
    private GridView seatGrid;
    /**
     * Upper bound on how many seats a tap may select, recomputed on every grid refresh by
     * getMaxSeats.
     */
    private int maxSeats;
    private Spinner floorSpinner;
    /**
     * Floor index shown in the grid; it equals the spinner position, 0 being the first floor.
     */
    private int selectedFloor = 0;
    private BuyTicketWizardActivity wizardActivity;
    /**
     * Key is the ticket position as a string ("0", "1", ...), and value is the chosen seat number
     * as a string, or "-1" once that ticket's seat was released. Calling put on an existing key
     * does not move it, so positions stay stable.
     */
    private LinkedHashMap<String, String> selectedSeats = new LinkedHashMap<String, String>();
    private ArrayList<Ticket> tickets;
    private LinearLayout floorLayout;
    private ViewGroup reminderContainer;
    /**
     * Filled from a successful order response; a non-empty reservationCode tells the Continue
     * handler to undo that reservation before resubmitting.
     */
    private String reservationCode, ticketCode;
    private Ticket trip;
    
    /**
     * The StopTriple is stored under "COPPIA_POLO" and read back under the same key by
     * loadTripDetails.
     */
    public static ReserveSeatFragment newInstance(StopTriple stopTriple) {
        final ReserveSeatFragment fragment = new ReserveSeatFragment();
        final Bundle fields = new Bundle();
        fields.putSerializable("COPPIA_POLO", stopTriple);
        fragment.setArguments(fields);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.reserve_seat_fragment, container, false);
        view.findViewById(R.id.iv_marozzi).setVisibility(View.GONE);
        view.findViewById(R.id.tv_marozzi).setVisibility(View.VISIBLE);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        wizardActivity.setTitle(getString(R.string.marozzi_reserveseat_title));
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        wizardActivity = (BuyTicketWizardActivity) context;
        trip = wizardActivity.getTicket();
        tickets = wizardActivity.getTickets();
        // Each attach starts with no seat reservation pending, and UndoReservationTask resubmits
        // only while this flag is false.
        wizardActivity.setSeatReservationPending(false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //reminder
        reminderContainer = (ViewGroup) view.findViewById(R.id.reminder_available_seat_container);
        //floor
        floorSpinner = (Spinner) view.findViewById(R.id.sp_floor);
        floorLayout = (LinearLayout) view.findViewById(R.id.ll_floor);
        //legend
        suggestedLegendIcon = (ImageView) view.findViewById(R.id.iv_suggested_legend);
        suggestedLegendText = (TextView) view.findViewById(R.id.tv_suggested_legend);
        reservedLegendIcon = (ImageView) view.findViewById(R.id.iv_reserved_legend);
        reservedLegendText = (TextView) view.findViewById(R.id.tv_reserved_legend);
        //seat grid
        seatGrid = (GridView) view.findViewById(R.id.gv_seats_container);
        seatGrid = (GridView) view.findViewById(R.id.gv_seats_container);
        emailField = (EditText) view.findViewById(R.id.et_reserve_ticket_email);
        emailConfirmField = (EditText) view.findViewById(R.id.et_reserve_ticket_email_confirm);
        //controls
        final TextView emailInfoView = (TextView) view.findViewById(R.id.tv_email_info);
        // The fragment itself receives floor changes in onItemSelected and seat taps in
        // onItemClick.
        floorSpinner.setOnItemSelectedListener(this);
        seatGrid.setOnItemClickListener(this);
        //button
        final Button continueButton = (Button) view.findViewById(R.id.btn_continue);
        
        emailInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog();
                dialog.show(getFragmentManager(), getString(R.string.info), getString(R.string.marozzi_email_info), false);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateForm()) {
                    
                    // Stores the email only when both preference levels exist; otherwise the
                    // edited address is still sent with the order but not kept.
                    if ((wizardActivity.getPreferences() != null) && (wizardActivity.getPreferences().getMarozzi() != null))
                    //si salva la email modificata
                        wizardActivity.getPreferences().getMarozzi().setMail(emailField.getText().toString());
                    DetailRemoteAction.updateDetail((BaseActivity)getActivity(),true, wizardActivity.getFromCity(), wizardActivity.getToCity(), emailField.getText().toString());
                    // A non-empty reservationCode means an earlier reservation exists.
                    // undoReservation then runs the undo task first, and its success handler calls
                    // submitReservation again.
                    if (!TextUtils.isEmpty(reservationCode))
                        undoReservation();
                    else
                        submitReservation();
                }
            }
        });
        // When the activity asks for an undo, the seat map is read here because the spinner setup
        // is skipped; TripLoadTask attaches the floor adapter later, once the undo succeeds.
        if (wizardActivity.isUndoPending()) {
            seatMap = wizardActivity.getSelectedTrip().getFareDetails().getSeatMap();
            undoReservation();
        }
        else
            setupFloorSpinner();
        // These calls need seatMap already assigned by one of the branches above. They clear every
        // selection, suggestion and reserved flag so each new view starts from an empty choice,
        // and refreshSeatGrid then rebuilds the adapter from that state.
        resetSeatFlags();
        resetSeatSelections();
        selectedSeats.clear();
        refreshSeatGrid();
        // Prefills only the email field, and only from a non-empty saved address; the confirmation
        // field is left for the user.
        if ((wizardActivity.getPreferences() != null) && (wizardActivity.getPreferences().getMarozzi() != null
                && !TextUtils.isEmpty(wizardActivity.getPreferences().getMarozzi().getMail())))
            emailField.setText(wizardActivity.getPreferences().getMarozzi().getMail());
        
        
    }

    /**
     * Reads the seat map, hides the floor picker when there is a single floor, draws the reminder
     * row and attaches the floor adapter.
     */
    private void setupFloorSpinner() {
        seatMap = wizardActivity.getSelectedTrip().getFareDetails().getSeatMap();
        if (seatMap.getFloorsTotal() == 1) {
            floorSpinner.setVisibility(View.GONE);
            floorLayout.setVisibility(View.GONE);
        }
        refreshReminder();
        // buildFloorNames yields one name for a single floor and two names for any larger count.
        final ArrayAdapter<String> floorAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_blue, buildFloorNames(seatMap.getFloorsTotal()));
        floorSpinner.setAdapter(floorAdapter);
        floorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reloads fare data for the stop triple given to newInstance; TripLoadTask then merges the
     * fresh occupancy into the current seat map.
     */
    private void loadTripDetails() {
        final StopTriple stopTriple = (StopTriple) getArguments().getSerializable("COPPIA_POLO");
            new TripLoadTask().execute(stopTriple.getAdditionalData());
    }

    /**
     * Writes the selected seat numbers into the tickets, normalizes their times and sends the
     * order; the reply arrives in SuggestedSeatsTask.onSuggestionLoaded.
     */
    private void submitReservation() {
        final String iccid = ((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getUserAccessInfo().getIccid();
        int ind = 0;
        // Seats go to tickets in seat-list order, not tap order: with two tickets and selected
        // seats 14 then 3 in the list, the first ticket gets 14 and the second gets 3. An
        // exception for one seat, such as an index past the ticket list, is caught and the loop
        // goes on.
        for (int i=0; i<seatMap.getSeatList().size() ; i++) {
            try {
                if(seatMap.getSeatList().get(i).isSelected()) {
                    // Keeps an existing discount card or passes an empty string, and sets the seat
                    // number as text.
                    wizardActivity.getTickets().get(ind).setDiscountInfo((wizardActivity.getTickets().get(ind).getDiscountCard() != null)?wizardActivity.getTickets().get(ind).getDiscountCard():"", "", String.valueOf(seatMap.getSeatList().get(i).getSeatNumber()));
                    ind++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        normalizeTicketTimes();
        // The environment is taken from the activity's seat map, not from the seatMap field.
        final OrderRequest orderRequest = new OrderRequest(iccid, emailField.getText().toString(), wizardActivity.getSeatMap().getAdditionalData().getEnvironment(), wizardActivity.getTickets());
            new SuggestedSeatsTask().execute(orderRequest);
    }

    /**
     * Rebuilds each ticket's times as the part before "T", then "T", then the first two
     * ":"-separated parts of the destination or origin station code. For example, "dayT08:00:00"
     * with code "10:30:x" becomes "dayT10:30". Each code needs at least one ":" or the index 1
     * access throws.
     */
    private void  normalizeTicketTimes() {
        for (Ticket ticket : wizardActivity.getTickets()) {
            String arrDate = ticket.getArrivalDate().split("T")[0];
            String depDate = ticket.getDepartureDate().split("T")[0];
            String[] arrSegment = ticket.getDestinationStationCode().split(":");
            String[] depSegment = ticket.getOriginStationCode().split(":");
            ticket.setArrivalDate(arrDate + "T" + arrSegment[0] + ":" + arrSegment[1]);
            ticket.setDepartureDateTime(depDate + "T" + depSegment[0] + ":" + depSegment[1]);
        }
    }
    
    /**
     * Width comes from a fixed dimension and height from computeGridHeight.
     */
    private void setGridHeight(int rowCount) {
        final int gridHeight = computeGridHeight(rowCount);
        final LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.seat_grid_width),
                gridHeight);
        seatGrid.setLayoutParams(gridParams);
    }
    
    /**
     * A new SeatAdapter is built on every call so the grid shows the latest seat flags, and
     * maxSeats is refreshed along with it.
     */
    private void refreshSeatGrid() {
        maxSeats = getMaxSeats();
        // getMaxRow is treated as a zero-based row index, so one is added to get the row count.
        setGridHeight(seatMap.getMaxRow(selectedFloor) +1);
        final SeatAdapter seatAdapter = new SeatAdapter(getActivity(), seatMap, selectedFloor);
        seatGrid.setAdapter(seatAdapter);
    }
    
    /**
     * Example: a 48.6px cell and 5 rows give 48 * 5 = 240px.
     */
    private int computeGridHeight(int rowCount) {
        float pxHeight = 0;
        final float pxCellHeight = getResources().getDimension(R.dimen.seat_grid_cell);
        pxHeight += pxCellHeight;
        // the cell height is truncated before multiplying by the rows
        return (int) pxHeight * rowCount;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int selection, long arg3) {
        // Skips the rebuild when the spinner reports the floor already shown, such as the initial
        // position 0.
        if (selection != selectedFloor) {
            selectedFloor = selection;
            refreshSeatGrid();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The position is looked up on the current floor; a null seat is an empty cell, and the
        // tap is ignored.
        final Seat seat = seatMap.getSeat(selectedFloor, position);
        if (seat != null) {
            // Occupied seats react only when they are a suggestion (highlighted) or reserved by
            // this order (blocked); free seats toggle normally.
            if (!seat.isOccupied() || seat.isHighlighted() || seat.isBlocked()) {
                // Tapping a reserved seat gives it back: its ticket slot becomes "-1" and the seat
                // shows as free and unselected.
                if (seat.isBlocked()) {
                    // lo tolgo tra quelli appena scelti o migliorati
                    selectedSeats.put(findTicketIndex(seat.getSeatNumber()), "-1");
                    seat.setBlocked(false);
                    seat.setSelected(false);
                    seat.setOccupied(false);
                }
                else if (!seat.isHighlighted()) { //if selected => has removed! else vedere se disponibilita' maggiore di selezionati!
                    if (!seat.isSelected()) {
                        // A newly chosen seat takes the first ticket slot holding "-1", or a new
                        // slot at the end; at the limit a short toast is shown instead.
                        if (countSelectedTickets() < maxSeats) {
                            findSeatById(String.valueOf(seat.getSeatNumber())).setSelected(true);
                            selectedSeats.put(firstFreeTicketIndex(), String.valueOf(seat.getSeatNumber()));
                        }
                        else {
                            Toast.makeText(getActivity(), "Raggiunto il massimo dei biglietti prenotabili", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        selectedSeats.put(findTicketIndex(seat.getSeatNumber()), "-1");
                        seat.setSelected(false);
                    }
                }
                else {
                    // Tapping a suggested seat drops the suggestion and frees its ticket slot.
                    deselectSeat(seat);
                    selectedSeats.put(findTicketIndex(seat.getSeatNumber()), "-1");
                }
                
                // Both views are redrawn after every accepted tap so the numbered markers and the
                // grid match selectedSeats and the seat flags.
                refreshReminder();
                refreshSeatGrid();
                
            }
        }
    }

    /**
     * Clears highlight and selection on the first seat in the list with the same number;
     * exceptions are caught and printed.
     */
    private void deselectSeat(Seat seat) {
        try {
            for (Seat seats : seatMap.getSeatList()) {
                if(seats.getSeatNumber() == seat.getSeatNumber()) {
                    seats.setHighlighted(false);
                    seats.setSelected(false);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the suggested and selected flags on every seat, leaving the blocked and occupied
     * flags as they are.
     */
    private void resetSeatFlags() {
        try {
            for (Seat seat : seatMap.getSeatList()) {
                seat.setHighlighted(false);
                seat.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the reserved (blocked) flag on every seat.
     */
    private void resetSeatSelections() {
        try {
            for (Seat seat : seatMap.getSeatList()) {
                seat.setBlocked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the undo request from the iccid and the stored reservation and ticket codes; the
     * result arrives in UndoReservationTask.onReserveResult.
     */
    public void undoReservation() {
        final String iccid = ((PMApp) getActivity().getApplication()).getAuthStore().getAccount().getUserAccessInfo().getIccid();
        final PurchaseRequest purchaseRequest = new PurchaseRequest(iccid, reservationCode, ticketCode, reservationCode);
        new UndoReservationTask().execute(purchaseRequest);
    }
    
    /**
     * Takes the smallest of 8, the free seats on the map and the ticket count; for example, 10
     * free seats and 3 tickets give 3. Any exception leaves 0, which blocks every new selection.
     */
    private int getMaxSeats() {
        int result = 0;
        try {
            result = Math.min(8, seatMap.getFreeTotal());
            result = Math.min(result, tickets.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Rebuilds one numbered marker per ticket, all disabled, then enables the markers whose ticket
     * holds a seat.
     */
    private void refreshReminder() {
        final float dimenSeat = getResources().getDimension(R.dimen.reminder_seat_dimen);
        final int parameter = (int) dimenSeat;
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(parameter, parameter);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        containerParams.gravity = Gravity.CENTER;
        containerParams.setMargins(5,5,5,5);
        
        reminderContainer.removeAllViews();
        // Child i displays i + 1, so ticket key "0" appears as marker "1".
        for (int i = 0; i < wizardActivity.getTickets().size(); i++) {
            final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View availableSeatView = inflater.inflate(R.layout.reminder_available_seat_item, null, false);
            
            final TextView numText = (TextView) availableSeatView.findViewById(R.id.tv_reminder_posti_sel);
            numText.setText(Integer.toString(i + 1));
            availableSeatView.setEnabled(false);
            reminderContainer.addView(availableSeatView, containerParams);
        }
        // The map key is used directly as the child index, so each key with a real seat must be
        // below the ticket count; entries holding "-1" are skipped.
        for (Map.Entry<String, String> entry : selectedSeats.entrySet()) {
            final String ticketNumber = entry.getKey();
            if (Integer.parseInt(entry.getValue()) != -1) {
                final int seatNum = Integer.parseInt(ticketNumber);
                reminderContainer.getChildAt(seatNum).setEnabled(true);
            }
        }
        reminderContainer.setLayoutParams(layoutParams);
    }

    /**
     * Returns the position of the first entry holding "-1", or the map size when there is none,
     * which opens a new slot. For example, {"0":"12","1":"-1"} gives "1", and {"0":"12"} also
     * gives "1".
     */
    private String firstFreeTicketIndex() {
        int index = 0;
        for (Map.Entry<String, String> entry : selectedSeats.entrySet()) {
            if ("-1".equals(entry.getValue()))
                break;
            else
                index++;
        }
        return String.valueOf(index);
    }

    /**
     * Returns the position of the entry whose value equals the seat number; for example, seat 14
     * in {"0":"12","1":"14"} gives "1".
     */
    private String findTicketIndex(int seatId) {
        int index = 0;
        for (Map.Entry<String, String> entry : selectedSeats.entrySet()) {
            if (String.valueOf(seatId).equals(entry.getValue()))
                break;
            else
                index++;
        }
        // When no entry matches, the loop has counted every entry, so "-1" is returned.
        return (index==selectedSeats.size())?"-1":String.valueOf(index);
    }

    private void setSuggestedLegendVisibility(int visibility) {
        suggestedLegendIcon.setVisibility(visibility);
        suggestedLegendText.setVisibility(visibility);
    }

    private void setReservedLegendVisibility(int visibility) {
        reservedLegendIcon.setVisibility(visibility);
        reservedLegendText.setVisibility(visibility);
    }
    
    /**
     * Indexes 0 and 1 of this list match the selectedFloor values.
     */
    private List<String> buildFloorNames(int floorCount) {
        List<String> floorNames = new ArrayList<String>();
        floorNames.add("Primo piano");
        if (floorCount > 1)
            floorNames.add("Secondo piano");
        return floorNames;
    }
    
    /**
     * Rebuilds the selection from the server's ticket details. A ticket whose assigned seat
     * differs from the requested one is a suggestion; otherwise the seat counts as reserved.
     */
    private void applySuggestion(PaymentResponse paymentResponse) {
        // Selections start empty and suggestion flags are cleared, while blocked flags from an
        // earlier response stay set.
        selectedSeats.clear();
        resetSeatFlags();
        int cnt = 0;
        boolean suggestionFlag = false;
        boolean reserveFlag = false;
        if (paymentResponse.getPayment().getTicketDetails() != null) {
            for (Ticket ticket : paymentResponse.getPayment().getTicketDetails()) {
                findSeatById(ticket.getSeat()).setHighlighted(false);
                // For a suggestion, the assigned seat is shown as free, highlighted and selected,
                // and the requested seat loses its selection.
                if (!ticket.getRequestedSeat().equals(ticket.getSeat())) { //suggested
                    findSeatById(ticket.getSeat()).setHighlighted(true);
                    findSeatById(ticket.getSeat()).setOccupied(false);
                    findSeatById(ticket.getRequestedSeat()).setSelected(false);
                    findSeatById(ticket.getSeat()).setSelected(true);
                    suggestionFlag = true;
                }
                else { //reserved
                    // Reserved seats are marked blocked and selected, so a later tap on one
                    // releases it through onItemClick.
                    findSeatById(ticket.getSeat()).setBlocked(true);
                    findSeatById(ticket.getSeat()).setSelected(true);
                    reserveFlag = true;
                }
                // Slots follow the order of the ticket details, so the k-th detail gets key "k".
                selectedSeats.put(String.valueOf(cnt), ticket.getSeat()); //update the list of selected seat
                cnt++;
            }
        }
        // Each legend shows only when at least one seat of its kind came back.
        if (suggestionFlag)
            setSuggestedLegendVisibility(View.VISIBLE);
        else
            setSuggestedLegendVisibility(View.GONE);

        if (reserveFlag)
            setReservedLegendVisibility(View.VISIBLE);
        else
            setReservedLegendVisibility(View.GONE);
    }

    /**
     * Counts highlighted seats on all floors; a count above zero makes the success handler warn
     * and reload trip data.
     */
    private int countSuggestedSeats() {
        int cont = 0;
        for (Seat seat : seatMap.getSeatList()) {
            if (seat.isHighlighted())
                cont++;
        }
        return cont;
    }
    
    /**
     * Counts selected seats on all floors; validateForm requires this to equal the ticket count.
     */
    private int countSelectedTickets() {
        int cont = 0;
        for (Seat seat : seatMap.getSeatList()) {
            if (seat.isSelected())
                cont++;
        }
        return cont;
    }
    
    /**
     * Scans the whole list and returns the last seat with a matching number, or null when none
     * matches.
     */
    private Seat findSeatById(String id) {
        Seat seatToReturn = null;
        for (Seat seat : seatMap.getSeatList())
            if (String.valueOf(seat.getSeatNumber()).equals(id))
                seatToReturn = seat;
        return seatToReturn;
    }

    /**
     * Walks by index over the freshly loaded map and copies occupancy into the current map, so
     * both lists must have the same size and seat order.
     */
    private void restoreSeatSelection(SeatMap savedTrip) {
        for (int i=0;i<savedTrip.getSeatList().size();i++) {
            // Suggested seats stay free so the user can still accept them.
            if (seatMap.getSeatList().get(i).isHighlighted()) //suggested
                seatMap.getSeatList().get(i).setOccupied(false);
            else
                seatMap.getSeatList().get(i).setOccupied(savedTrip.getSeatList().get(i).isOccupied());
        }
    }
    
    //validation
    private boolean validateForm() {
        // The email and its confirmation each get their own validator list, and the equality check
        // runs last.
        final ValidatorList validatorList = new ValidatorList();
        final ValidatorList validatorListConf = new ValidatorList();
        final EqualsValidator equalValidator = new EqualsValidator(getActivity(), emailField, emailConfirmField);
        
        validatorList.add(new FieldValidator(getActivity(), emailField,true, R.array.errorEmail));
        validatorListConf.add(new FieldValidator(getActivity(), emailConfirmField,true, R.array.errorEmail));
        
        // Old field errors are cleared first so that only the failing check of this run shows.
        emailField.setError(null);
        emailConfirmField.setError(null);
        
        // Checks run in order and stop at the first failure: seat count, empty email, email
        // format, empty confirmation, confirmation format, then equality.
        if (countSelectedTickets()!=tickets.size()) {
            MessageDialog dialog = new MessageDialog();
            dialog.show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.marozzi_missing_ticket), false);
            return false;
        }
        else if(TextUtils.isEmpty(emailField.getText())) {
            emailField.setError(getString(R.string.marozzi_email_mandatory));
            return false;
        }
        else if (!validatorList.validate()) {
            emailField.setError(getString(R.string.marozzi_email_uncorrect));
            return false;
        }
        else if(TextUtils.isEmpty(emailConfirmField.getText())) {
            emailConfirmField.setError(getString(R.string.marozzi_email_mandatory));
            return false;
        }
        else if (!validatorListConf.validate()) {
            emailConfirmField.setError(getString(R.string.marozzi_email_uncorrect));
            return false;
        }
        else if (!equalValidator.validate()) {
            return false;
        }
        else
            return true;
    }

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String transaction) {
        this.reservationCode = transaction;
    }

    /**
     * Answers the ChoiceDialogFragment shown for the two choice error codes in SuggestedSeatsTask.
     */
    @Override
    public void onChoice(boolean choice) {
        // true: popBackStack with a null name and the inclusive flag clears the whole back stack;
        // false: the activity is finished.
        if (choice)
            getFragmentManager().popBackStack(null, 1); // 1 = pop back stack inclusive
        else
            getActivity().finish();
    }

    /**
     * Drops the chosen trip and tickets, then returns to the "TripDetailFragment" entry, which
     * stays on the stack because the flag is 0.
     */
    @Override
    public void onNeutralChoice(boolean choice) {
        if (choice) {
            wizardActivity.setSelectedTrip((FareResponse) null);
            wizardActivity.getTickets().clear();
            getFragmentManager().popBackStackImmediate("TripDetailFragment", 0);
        }
    }

    /**
     * Runs the undo call and, on success, either reloads the trip or resubmits the order.
     */
    private class UndoReservationTask extends UndoTicketTask {

        public UndoReservationTask() {
            super(getActivity(), true, false);
        }

        @Override
        public void onPostExecute(Object okResponse){
            onReserveResult((OkResponse) okResponse);
        }

        public void onReserveResult(OkResponse response) {
            super.showResult(response);
            if (response.isOk()) {
                // For an undo the activity requested, the trip is reloaded, the code is cleared so
                // the next Continue submits directly, and the flag is reset so the undo does not
                // repeat.
                if (wizardActivity.isUndoPending()) {                    // Ri-carica lo stato della viaggio
                    loadTripDetails();
                    reservationCode = "";
                    wizardActivity.setUndoPending(false);
                }
                else if (!wizardActivity.isSeatReservationPending()) {           // Undo confermato e pronto x confermare acquisto
                    // Otherwise, with no seat reservation pending, the order is sent again with
                    // the current selection.
                    wizardActivity.setSeatReservationPending(false);
                    submitReservation();
                }
            }
        }
    }

    /**
     * Loads fresh fare data, merges its occupancy into the current map, then redraws and attaches
     * the floor adapter.
     */
    private class TripLoadTask extends TariffsTask {

        public TripLoadTask() {
            super(getActivity(), true, false);
        }

        @Override
        public void onPostExecute(Object okResponse){
            onTripLoaded((FareResponse) okResponse);
        }

        public void onTripLoaded(FareResponse fareResponse) {
            super.showResult(fareResponse);
            if (!fareResponse.getError()) {
                // This local map only supplies occupancy and the single-floor check; the grid and
                // adapter keep using the fragment's seatMap field.
                final SeatMap seatMap = fareResponse.getFareDetails().getSeatMap();
                if (seatMap.getFloorsTotal() == 1) {
                    floorSpinner.setVisibility(View.GONE);
                    floorLayout.setVisibility(View.GONE);
                }
                restoreSeatSelection(seatMap);
                refreshSeatGrid();
                refreshReminder();
                // Floor names are built from the fragment's map, not from the freshly loaded one.
                final ArrayAdapter<String> floorAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_blue, buildFloorNames(ReserveSeatFragment.this.seatMap.getFloorsTotal()));
                floorSpinner.setAdapter(floorAdapter);
                floorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        }
    }
    /**
     * Sends the order and handles suggested seats, a clean result, and three error codes with
     * their own dialogs.
     */
    private class SuggestedSeatsTask extends ReserveTicketTask {
        
        public SuggestedSeatsTask() {
            super(getActivity(), true, true);
        }

        @Override
        public void onPostExecute(Object paymentResponse){
            onSuggestionLoaded((PaymentResponse) paymentResponse);
        }

        public void onSuggestionLoaded(PaymentResponse paymentResponse){
            if (!paymentResponse.getError()) {
                // hideProgress runs before any dialog on success and on the three handled codes;
                // every other error goes to the base showResult.
                hideProgress();
                applySuggestion(paymentResponse);
                if (countSuggestedSeats()>0) {
                    MessageDialog dialog = new MessageDialog();
                    dialog.show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.marozzi_suggested_seat), false);
                }
                final String paymentAddress = paymentResponse.getPayment().getPaymentAddress();
                // Storing the transaction id makes the next Continue undo this reservation before
                // submitting again.
                reservationCode = paymentResponse.getTransactionId();
                ticketCode = paymentResponse.getPayment().getProductCode();
                //anche con easy non vuoto
                if (countSuggestedSeats()>0)
                    loadTripDetails();
            else {
                    try {
                        // Replaces the container content with the summary and adds it to the back
                        // stack; any exception is caught and printed.
                        getFragmentManager().beginTransaction().replace(R.id.rl_container, SummaryTicketFragment.newInstance(emailField.getText().toString(), reservationCode, ticketCode,
                                paymentResponse.getPayment().getAmountFormatted(), paymentResponse.getPayment().getPaymentType(), paymentAddress), "SummaryTicketFragment").addToBackStack((String) null).commit();
                    } catch (Exception e) {e.printStackTrace();}
                }
            
        }
            else if (paymentResponse.getErrorCode().equalsIgnoreCase("PM-MRZ-EM40")) {
                // The code strings are compared case-insensitively; this one shows a two-option
                // choice dialog answered through onChoice.
                hideProgress();
                ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment();
                dialogFragment.show(getChildFragmentManager(), getString(R.string.fp_warning), getString(R.string.marozzi_msg_error_em40), getString(R.string.marozzi_error_select_corsa), getString(R.string.marozzi_error_select_data), false);
            }
            else if (paymentResponse.getErrorCode().equalsIgnoreCase("PM-MRZ-EM41")) {
                // Same choice dialog with a third option.
                hideProgress();
                ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment();
                dialogFragment.show(getChildFragmentManager(), getString(R.string.fp_warning), getString(R.string.marozzi_msg_error_em41), getString(R.string.marozzi_error_select_corsa), getString(R.string.marozzi_error_select_data), getString(R.string.marozzi_error_select_biglietti), false);
            }
            else if (paymentResponse.getErrorCode().equalsIgnoreCase("PM-MRZ-EM15")) {
                // Shows the server's own error description with a single button.
                hideProgress();
                ButtonDialogFragment dialogFragment = new ButtonDialogFragment();
                dialogFragment.show(getChildFragmentManager(), getString(R.string.fp_warning), paymentResponse.getErrorDescription());
            }
            else
                super.showResult(paymentResponse);
        }
    }

    /**
     * Same reset as onNeutralChoice: clears the trip and tickets and returns to the trip detail
     * entry.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        wizardActivity.setSelectedTrip((FareResponse) null);
        wizardActivity.getTickets().clear();
        getFragmentManager().popBackStackImmediate("TripDetailFragment", 0);
    }

    /**
     * The floor stays as it is when the spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
