/*
 * Cart step of the ticket wizard. It lists the tickets taken from BuyTicketWizardActivity in an
 * expandable list with their total price. From here the user can delete entries, go back to add or
 * change tickets, or continue to seat reservation. The list reference comes from the wizard in
 * onAttach, so deletions act on the list that getTickets returned. The StopTriple given to
 * newInstance is forwarded to ReserveSeatFragment when the user continues.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.adapter.TicketExpandAdapter;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.StopTriple;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class TicketDetailFragment extends InfoFragment implements View.OnClickListener, TicketExpandAdapter.TicketActionListener {

    private BuyTicketWizardActivity wizard;
    private ExpandableListView mExpView;
    private List<Ticket> ticketList;
    private Button mButtonAdd;
    private View rootView;
    private Button mButtonContinue;
    private TextView mPrice;

    /**
     * The StopTriple is kept in the argument bundle under COPPIA_POLO so it survives fragment
     * re-creation and can be read back in onClick.
     */
    public static TicketDetailFragment newInstance(StopTriple coppiaPolo) {
        TicketDetailFragment f = new TicketDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable("COPPIA_POLO", coppiaPolo);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.ticket_detail_title));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BuyTicketWizardActivity; any other context makes this cast throw
        // ClassCastException.
        wizard = (BuyTicketWizardActivity) context;
        // Fetched before the view exists, so onViewCreated already has the data for the adapter
        // and the total.
        ticketList = wizard.getTickets();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ticket_detail_fragment, container, false);
        rootView.findViewById(R.id.iv_marozzi).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_marozzi).setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExpView = (ExpandableListView) view.findViewById(R.id.exp_tickets);
        TicketExpandAdapter mAdapter = new TicketExpandAdapter(getActivity(), ticketList);
        mAdapter.setListener(this);
        mExpView.setAdapter(mAdapter);

        mButtonContinue = (Button) view.findViewById(R.id.btn_continue);
        mButtonAdd = (Button) view.findViewById(R.id.btn_add_ticket);
        mPrice = (TextView) view.findViewById(R.id.tv_total_price);
        // The total is formatted as currency for the Italian locale; for example, prices 2.5 and
        // 3.0 sum to 5.5 before formatting.
        mPrice.setText(getString(R.string.importo_con_simbolo, formatTotal(ticketList)));

        mButtonContinue.setOnClickListener(this);
        mButtonAdd.setOnClickListener(this);

        // Runs once at creation so the add button matches the current ticket count.
        updateAddButton();

        mExpView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Runs before the group toggles, so an expanded group gets the right arrow as it
                // collapses; returning false lets the list do the default expand or collapse.
                if (mExpView.isGroupExpanded(groupPosition)){
            ((ImageView) v.findViewById(R.id.iv_arrow)).setImageResource(R.drawable.arrow_right_bordered_def);

                }else {
                    ((ImageView) v.findViewById(R.id.iv_arrow)).setImageResource(R.drawable.arrow_bottom_bordered_def);
                }
                return false;
    }
});

    }

    // At most 8 tickets can be added
    private void updateAddButton(){
        // Tested with equality, so the button is hidden only when the list holds exactly 8
        // tickets.
        if (ticketList.size()==8){
            mButtonAdd.setVisibility(View.GONE);
        }else {
            mButtonAdd.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_ticket: {
                // Adding returns to the previous fragment on the back stack instead of opening a
                // new one.
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.btn_continue: {
                // With an empty cart a warning dialog is shown and the user stays on this screen.
                if (wizard.getTickets().size() == 0) {
                    new MessageDialog().show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.marozzi_empty_cart), false);
                } else {
                    if (wizard.getTickets().size() == 0) {
                        new MessageDialog().show(getFragmentManager(), getString(R.string.fp_warning), getString(R.string.marozzi_empty_cart), false);
                    } else {
                        StopTriple polo = (StopTriple) getArguments().getSerializable("COPPIA_POLO");
                        // Putting the transaction on the back stack lets Back return to this cart.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.rl_container, ReserveSeatFragment.newInstance(polo), "ReserveSeatFragment")
                                .addToBackStack(null)
                                .commit();
                    }
                }
                break;
            }
        }
    }

    /**
     * Sums the prices as doubles and formats them with the ITALY currency instance; an empty list
     * formats zero.
     */
    private String formatTotal(List<Ticket> tickets) {

        double total = 0;

        for (Ticket t : tickets) {
            total += t.getPrice();
        }

        final Locale locale = Locale.ITALY;
        return NumberFormat.getCurrencyInstance(locale).format(total);
    }

    @Override
    public void onDelete(int position) {
        // Removes the entry from the list obtained from the wizard, then rebuilds the views from
        // it.
        ticketList.remove(position);

        // A new adapter is set rather than notifying the old one, so the list redraws with the
        // shortened data.
        TicketExpandAdapter mAdapter = new TicketExpandAdapter(getActivity(), ticketList);
        mAdapter.setListener(this);
        mExpView.setAdapter(mAdapter);

        mPrice.setText(getString(R.string.importo_con_simbolo, formatTotal(ticketList)));
        updateAddButton();
        // When the last ticket is deleted, the empty view is attached and continue is hidden;
        // otherwise continue is shown again.
        if (ticketList.isEmpty()) {
            mExpView.setEmptyView(rootView.findViewById(R.id.tv_empty_view));
            mButtonContinue.setVisibility(View.GONE);
        }else {
            mButtonContinue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onModify(int position) {
        // The position is ignored; modifying just returns to the previous screen.
        getFragmentManager().popBackStack();
    }
}
