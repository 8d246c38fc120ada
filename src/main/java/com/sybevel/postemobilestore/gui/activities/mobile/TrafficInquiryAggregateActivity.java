/*
 * Shows aggregated traffic in four expandable groups after a PIN/PUSH re-authentication that
 * starts in onCreate. An OK result sets inquiryConfirmed, and the next onResume runs the first
 * inquiry with page 3. check starts inquiries for the week (page 2) or month (page 1) entries, or
 * opens a start-date picker for a custom range. The start and end pickers report through
 * onScrollChanged, and a confirm dialog then sends page 5 with both dates. Each response fills the
 * adapter and expands the group for its page: 3→0, 2→1, 1→2, 5→3. accept opens the detail screen
 * for a chosen traffic value.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.listeners.SerializableChecker;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.service.network.refill.request.RefillInquiryRequest;
import com.sybevel.postemobilestore.service.network.refill.response.RefillInquiryResponse;
import com.sybevel.postemobilestore.service.network.refill.response.TrafficValue;
import com.sybevel.postemobilestore.toolkit.listener.ScrollCallback;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment.ConfirmListener;
import com.sybevel.postemobilestore.toolkit.dialog.DatePickerFragment;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TrafficInquiryAggregateActivity extends BaseActivity implements SerializableFilter, SerializableChecker, ConfirmListener, ScrollCallback {
	private ExpandableListView trafficList;
	private SettingsAdapter trafficAdapter;
	/**
	 * Set by the start-date picker before the end picker opens; it also serves as that picker's
	 * lower limit.
	 */
	private Calendar startDate;
	/**
	 * Set by the end-date picker; read together with startDate in onConfirmed.
	 */
	private Calendar endDate;
	private boolean inquiryConfirmed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explistview_alone);
		inquiryConfirmed = false;
		trafficList = (ExpandableListView)findViewById(R.id.expandableListView);
		ImageUtils.setGroupIndicatorBounds(this, trafficList);
		trafficAdapter = new SettingsAdapter(this);
		trafficList.setAdapter(trafficAdapter);
		trafficAdapter.addTrafficGroups();
		trafficList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
				// Returning true consumes the tap, which happens only for a selectable group that
				// either has no children or is group 3. For example, group 1 with two children
				// returns false and toggles normally.
				return (trafficAdapter.getChildrenCount(arg2)==0 || arg2==3) && ((ListItem)arg0.getExpandableListAdapter().getGroup(arg2)).isSelectable();
			}
		});
		trafficList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// A selectable child consumes the click.
				return ((ListItem)parent.getExpandableListAdapter().getChild(groupPosition,childPosition)).isSelectable();
			}
		});
		// Keeps only one group expanded at a time
		trafficList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// With four groups, expanding group 2 collapses groups 0, 1 and 3.
				for (int i = 0; i < trafficList.getExpandableListAdapter().getGroupCount(); i++) {
					if (i != groupPosition) {
						trafficList.collapseGroup(i);
					}
				}
			}
		});
		// Re-authentication required
		Intent intent = new Intent(this, PinPushActivity.class);
		intent.putExtra("summary", getString(R.string.summaryTrafficInquiry));
		intent.putExtra("ENCRYPTED", true);
		intent.putExtra("DISPOSITIVE", true);
		intent.putExtra("traffic", true);
		startActivityForResult(intent, PinPushActivity.getRequestCode());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result tells the caller RESULT_CANCELED and closes the screen, because no
		// inquiry is allowed without re-authentication.
		if (resultCode == RESULT_OK) {
			// Inquiry authorized
			inquiryConfirmed = true;
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared once the inquiry starts, so later resumes, such as returning
		// from a detail screen, keep the current results.
		if (inquiryConfirmed) {
			inquiryConfirmed = false;
			// Initial inquiry
			RefillInquiryRequest request = new RefillInquiryRequest("SC001", (long)3);
			TrafficInquiryTask trafficTask = new TrafficInquiryTask();
			trafficTask.execute(request);
		}
	}

	@Override
	public boolean check(Serializable detail) {
		if (detail==null)
			return false; // Ignore event
		// The value must be an Integer, which is compared with the string resource ids of the
		// three menu entries; any other id does nothing.
		Integer id = (Integer)detail;
		if (id==R.string.trafficWeek) {
			RefillInquiryRequest request = new RefillInquiryRequest("SC001", (long)2);
			TrafficInquiryTask trafficTask = new TrafficInquiryTask();
			trafficTask.execute(request);
		} else if (id==R.string.trafficMonth) {
			RefillInquiryRequest request = new RefillInquiryRequest("SC001", (long)1);
			TrafficInquiryTask trafficTask = new TrafficInquiryTask();
			trafficTask.execute(request);
		} else if (id==R.string.trafficCustom) {
			// Pick start date
			Calendar minCalendar = Calendar.getInstance();
			// 15552000000 ms is 180 days, so the start date can range from 180 days ago to now.
			minCalendar.setTimeInMillis(System.currentTimeMillis() - 15552000000L);
			DatePickerFragment dialog = new DatePickerFragment();
			dialog.showWithLimits(this, R.string.dateFrom, "", minCalendar, Calendar.getInstance());
		}
		// Always returns false, including after starting an inquiry or a picker.
		return false;
	}

	@Override
	public boolean accept(Serializable detail) {
		if (detail==null)
			return false; // Ignore event
		Intent intent = new Intent(this, TrafficInquiryDetailActivity.class);
		TrafficValue value = (TrafficValue)detail;
		// The search info was copied onto each value in handleResponse; without that step
		// getSearchInfo would not carry this response's search id.
		intent.putExtra("SEARCH_ID", value.getSearchInfo().getSearchId());
		intent.putExtra("TRAFFIC_TYPE", value.getTrafficType());
		startActivity(intent);
		return true;
	}

	@Override
	public void onScrollChanged(int id, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// Only the year, month and day are set, so the date keeps the current time of day.
		date.set(year, month, day);

		if (id==R.string.dateFrom) {
			startDate = date;
			// Pick end date
			DatePickerFragment dialog = new DatePickerFragment();
			// The end picker is limited to the range from the chosen start date to today.
			dialog.showWithLimits(this, R.string.dateTo, "", startDate, Calendar.getInstance());
		} else if (id==R.string.dateTo) {
			endDate = date;
			// Request confirmation
			ConfirmDialogFragment confirm = new ConfirmDialogFragment();
			// Both dates are formatted with the picker's format for the confirmation text.
			confirm.showWithText(getSupportFragmentManager(), null, getString(R.string.confirm),
					String.format(getString(R.string.trafficInquiryConf),
							DatePickerFragment.getDateFormat().format(startDate.getTime()),
							DatePickerFragment.getDateFormat().format(endDate.getTime())));
		}
	}

	@Override
	public boolean onConfirmed(Serializable action, boolean confirm) {
		// On cancel no request is sent, and true is returned either way.
		if (confirm) {

			SimpleDateFormat dateFormatter = DatePickerFragment.getDateFormat();
			// Page 5 selects the custom range, and the dates use the same format as the
			// confirmation text.
			RefillInquiryRequest request = new RefillInquiryRequest("SC001", (long) 5,
					dateFormatter.format(startDate.getTime()), dateFormatter.format(endDate.getTime())
			);
			TrafficInquiryTask trafficTask = new TrafficInquiryTask();
			trafficTask.execute(request);
		}
		return true;
	}

	/** TrafficInquiryTask extension for managing asynchronous service response */
	private class TrafficInquiryTask extends com.sybevel.postemobilestore.service.trafficinquiry.TrafficInquiryTask {
		TrafficInquiryTask () {
			super(TrafficInquiryAggregateActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((RefillInquiryResponse)result);
		}

		@Override
		public void handleResponse(RefillInquiryResponse result) {
			super.handleResponse(result);
			if (result.isSuccessful()) {
				// Each value gets the response's search info so accept can read its
				// search id.
				for (TrafficValue value : result.getTrafficValues()) {
					value.setSearchInfo(result.getSearchInfo());
				}
				// The adapter is filled before a group is expanded; a page index outside 1, 2, 3
				// and 5 expands nothing.
				trafficAdapter.setRechargeGroup(result);
				if (result.getPageIndex().equals((long)3)) {
					trafficList.expandGroup(0);
				} else if (result.getPageIndex().equals((long)2)) {
					trafficList.expandGroup(1);
				} else if (result.getPageIndex().equals((long)1)) {
					trafficList.expandGroup(2);
				} else if (result.getPageIndex().equals((long)5)) {
					trafficList.expandGroup(3);
				}
			}
		}
	}
}
