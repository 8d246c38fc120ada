/*
 * Shows a list of tickets in which each ticket is a collapsible group. The header shows the
 * ticket's ordinal and price, and the single child shows its date, places, times and fare. The
 * child's modify and delete buttons carry the group position as their tag and send clicks to
 * onClick. onClick hands that position to an optional TicketActionListener and asks for
 * confirmation before a delete.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class TicketExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Group positions index straight into this list, which is kept without copying.
	 */
	private List<Ticket> tickets;

	private TicketActionListener listener;

	public TicketExpandAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.tickets = tickets;
	}

	@Override
	public int getGroupCount() {
		return tickets.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each ticket has exactly one detail child; getChildView fills it from the group's ticket,
		// not from getChild.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tickets.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are all 0 and hasStableIds is false, so the list cannot track rows
		// by id across changes.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {// inizializzo la riga
			convertView = inflater.inflate(R.layout.ticket_expandable_header, parent, false);
		}

		// istanzio gli elementi della riga
		TextView ticketTitleTv = (TextView) convertView.findViewById(R.id.tv_exp_ticket_title);
		// The header numbers tickets from 1 by list position, so titles follow the current order
		// after a deletion.
		TextView ticketPriceTv = (TextView) convertView.findViewById(R.id.tv_exp_ticket_price);

		// setto il testo della riga
		ticketTitleTv.setText("Biglietto " + (groupPosition + 1));

		Ticket ticket = (Ticket) getGroup(groupPosition);

		// The price is always formatted as currency for Locale.ITALY, whatever the device locale.
		ticketPriceTv.setText(NumberFormat.getCurrencyInstance(Locale.ITALY).format(ticket.getPrice()));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandChildHolder viewHolder;

		if (convertView == null) {// inizializzo il layout della riga singola
			viewHolder = new ExpandChildHolder();
			convertView = inflater.inflate(R.layout.ticket_expandable_child, parent, false);

			viewHolder.dayView = (TextView) convertView.findViewById(R.id.tv_giorno_partenza);
			viewHolder.originView = (TextView) convertView.findViewById(R.id.tv_localita_partenza);
			viewHolder.destinationView = (TextView) convertView.findViewById(R.id.tv_localita_arrivo);
			viewHolder.departTimeView = (TextView) convertView.findViewById(R.id.tv_orario_partenza);
			viewHolder.arriveTimeView = (TextView) convertView.findViewById(R.id.tv_orario_arrivo);
			viewHolder.fareView = (TextView) convertView.findViewById(R.id.tv_tariffa);
			viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.iv_delete);
			viewHolder.modifyButton = (ImageButton) convertView.findViewById(R.id.iv_modify);

			convertView.setTag(viewHolder);
		} else {// prendiamo il Tag della row
			viewHolder = (ExpandChildHolder) convertView.getTag();
		}

		// compilo i relativi campi
		Ticket ticket = (Ticket) getGroup(groupPosition);
		// A ticket carrying a discount card gets no delete button. Otherwise the button is tagged
		// with the group position that onClick reads back; the modify button is always tagged the
		// same way.
		if (ticket.getDiscountCard() != null && !TextUtils.isEmpty(ticket.getDiscountCard())) {
			viewHolder.deleteButton.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			viewHolder.deleteButton.setTag(groupPosition);
			viewHolder.deleteButton.setOnClickListener(this);
		}
		viewHolder.modifyButton.setTag(groupPosition);
		viewHolder.modifyButton.setOnClickListener(this);
		// The departure date is stored as yyyyMMdd and shown as dd MMM yyyy through
		// DateUtils2.reformatDate.
		viewHolder.dayView.setText(DateUtils2.reformatDate(ticket.getDepartureDate(), "yyyyMMdd", "dd MMM yyyy"));
		viewHolder.originView.setText(ticket.getDepartureCity());
		viewHolder.departTimeView.setText(DateUtils2.trimToHourMinute(ticket.getOriginStationCode()));
		viewHolder.destinationView.setText(ticket.getArrivalCity());
		viewHolder.arriveTimeView.setText(DateUtils2.trimToHourMinute(ticket.getDestinationStationCode()));
		// The tariff code is looked up in R.array.marozziTariffs. When no name is found, the
		// ticket category is shown instead; both go through the marozzi_fare string.
		String tariffName = TextUtils2.lookupPairValue(parent.getContext(), ticket.getTariff(), R.array.marozziTariffs);
		if (tariffName == null || TextUtils.isEmpty(tariffName)) {
			viewHolder.fareView.setText(context.getString(R.string.marozzi_fare, ticket.getCategory()));
		} else {
			viewHolder.fareView.setText(context.getString(R.string.marozzi_fare, tariffName));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tag set in getChildView supplies the group position, kept final so the dialog
		// callback below can use it.
		final int groupPosition = (Integer) v.getTag();
		switch (v.getId()) {
			case R.id.iv_modify: {
				// Modify goes straight to the listener; with no listener set the click does
				// nothing.
				if (listener != null)
					listener.onModify(groupPosition);
				break;
			}
			case R.id.iv_delete: {
				// Delete first shows a dialog that back or an outside touch cannot dismiss. Only
				// the confirm button calls onDelete; cancel just closes it.
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.PosteDialogCompat);
				builder.setTitle(context.getString(R.string.fp_warning));
				builder.setMessage(context.getString(R.string.marozzi_cancel_ticket_ask));
				builder.setCancelable(false);
				builder.setPositiveButton(context.getString(R.string.marozzi_confirm_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDelete(groupPosition);
						}
					}
				});
				builder.setNegativeButton(context.getString(R.string.marozzi_cancel_button), null);
				builder.show();
				break;
			}
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	private class ExpandChildHolder {

		private TextView dayView;
		private TextView originView;
		private TextView destinationView;
		private TextView departTimeView;
		private TextView arriveTimeView;
		private TextView fareView;
		private ImageButton deleteButton;
		private ImageButton modifyButton;
	}

	/**
	 * This listener is optional; while it is unset, modify clicks and confirmed deletes are
	 * ignored.
	 */
	public void setListener(TicketActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks receive the group position of the clicked ticket, which is its index in the list
	 * given to the adapter.
	 */
	public interface TicketActionListener {

		void onDelete(int position);

		void onModify(int position);
	}
}
