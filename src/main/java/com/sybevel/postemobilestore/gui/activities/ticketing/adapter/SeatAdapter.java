/*
 * Renders one coach of a seat map as a grid of numbered seat cells. Count and items come from the
 * SeatMap for the coach index fixed at construction. getView reuses recycled cells through a
 * holder that caches the number TextView, then colours each cell from the seat's state.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.Seat;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.SeatMap;

public class SeatAdapter extends BaseAdapter {

	private SeatMap seatMap;
	private int coachIndex;

	private Context context;
	private LayoutInflater inflater;

	public SeatAdapter(Context context, SeatMap seatMap, int coachIndex) {
		this.context = context;
		this.coachIndex = coachIndex;
		this.seatMap = seatMap;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Both the count and the item lookups pass coachIndex, so this adapter never shows seats
		// of another coach.
		return seatMap.getSeatCount(coachIndex);
	}

	@Override
	public Object getItem(int position) {
		return seatMap.getSeat(coachIndex, position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell seats apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeatViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new SeatViewHolder();
			convertView = inflater.inflate(R.layout.seat_view, parent, false);

			viewHolder.seatNumberView = (TextView) convertView.findViewById(R.id.tv_seat_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SeatViewHolder) convertView.getTag();
		}

		Seat seatState = (Seat) getItem(position);

		// A null seat leaves an empty slot: the cell keeps its place in the grid but its text is
		// invisible, so the other seats stay where they are.
		if (seatState == null) {
			viewHolder.seatNumberView.setVisibility(TextView.INVISIBLE);
		} else {
			viewHolder.seatNumberView.setVisibility(TextView.VISIBLE);
			viewHolder.seatNumberView.setText(Integer.toString(seatState.getSeatNumber()));

			// States are tested in a fixed priority: selected, then highlighted, then occupied,
			// then blocked, else available. A seat that is both selected and occupied is drawn as
			// selected. Each branch sets both the background and the text colour because a
			// recycled cell still carries the previous seat's styling.
			if(seatState.isSelected()){
				viewHolder.seatNumberView.setBackgroundResource(R.drawable.shape_seat_suggested);
				viewHolder.seatNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.pm_card_white));
			}else{
				if (seatState.isHighlighted()) {
					viewHolder.seatNumberView.setBackgroundResource(R.drawable.shape_seat_own_reserved);
					viewHolder.seatNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.pm_card_white));
				} else {
					if (seatState.isOccupied()) {
						viewHolder.seatNumberView.setBackgroundResource(R.drawable.shape_seat_busy);
						viewHolder.seatNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.seat_not_available_text));
					} else {
						if (seatState.isBlocked()) {
							viewHolder.seatNumberView.setBackgroundResource(R.drawable.shape_seat_selected);
							viewHolder.seatNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.pm_card_white));
						} else {
							viewHolder.seatNumberView.setBackgroundResource(R.drawable.shape_seat_available);
							viewHolder.seatNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.seat_selected));
						}
					}
				}
			}
		}
		return convertView;
	}

	private class SeatViewHolder {

		private TextView seatNumberView;
	}

}
