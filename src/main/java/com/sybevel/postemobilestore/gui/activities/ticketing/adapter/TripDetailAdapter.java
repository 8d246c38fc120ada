/*
 * Lists the legs of a trip, one row per StopTriple. Each row shows the run code from the
 * additional data, the departure stop and time from the second item, and the arrival stop and time
 * from the third. Rows are recycled through a holder that caches their five TextViews.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.StopTriple;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.util.List;

public class TripDetailAdapter extends BaseAdapter {

	private List<StopTriple> items;
	private Context context;
	private LayoutInflater inflater;

	public TripDetailAdapter(Context context, List<StopTriple> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell legs apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TripViewHolder viewHolder;

		// A new row is inflated only when no recycled view is offered. The holder stored as the
		// tag saves repeated findViewById calls when the row is reused.
		if (convertView == null) {
			viewHolder = new TripViewHolder();
			convertView = inflater.inflate(R.layout.trip_item_detail, parent, false);

			viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.tv_start_time);
			viewHolder.startZoneView = (TextView) convertView.findViewById(R.id.tv_start_zone);
			viewHolder.arriveTimeView = (TextView) convertView.findViewById(R.id.tv_arrive_time);
			viewHolder.arriveZoneView = (TextView) convertView.findViewById(R.id.tv_arrive_zone);
			viewHolder.runCodeView = (TextView) convertView.findViewById(R.id.tv_run_code);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (TripViewHolder) convertView.getTag();
		}

		StopTriple currentItem = (StopTriple) getItem(position);

		// Every field is rewritten on each call, because a recycled row still shows the previous
		// leg. The additional data and both items must be non-null; times pass through
		// DateUtils2.trimToHourMinute.
		viewHolder.runCodeView.setText(context.getString(R.string.corsa, currentItem.getAdditionalData().getRun()));
		viewHolder.startTimeView.setText(DateUtils2.trimToHourMinute(currentItem.getItem2().getTime()));
		viewHolder.startZoneView.setText(currentItem.getItem2().getStopName());
		viewHolder.arriveTimeView.setText(DateUtils2.trimToHourMinute(currentItem.getItem3().getTime()));
		viewHolder.arriveZoneView.setText(currentItem.getItem3().getStopName());

		return convertView;
	}

	private class TripViewHolder {

		private TextView startTimeView;
		private TextView startZoneView;
		private TextView arriveTimeView;
		private TextView arriveZoneView;
		private TextView runCodeView;
	}
}
