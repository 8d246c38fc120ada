/*
 * Shows the refill-inquiry menu and turns a menu choice into a period request for
 * RefillInquiryDetailActivity. On creation it fills a SettingsAdapter with refill groups and at
 * once opens PinPushActivity for a result; a canceled result closes this screen. Fixed periods go
 * straight to the detail screen. The custom choice chains two date pickers (from, then to) through
 * onScrollChanged and then a confirm dialog, whose onConfirmed sends both dates. fromDate and
 * toDate are shared between these callbacks, and the to-date step depends on the from-date step
 * having run first.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Context;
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
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment.ConfirmListener;
import com.sybevel.postemobilestore.toolkit.dialog.DatePickerFragment;
import com.sybevel.postemobilestore.toolkit.listener.ScrollCallback;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RefillInquiryAggregateActivity extends BaseActivity implements SerializableChecker, ConfirmListener, ScrollCallback {
    private SettingsAdapter adapter;
    private ExpandableListView expandableList;
    private Calendar fromDate, toDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explistview_alone);

        expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
        ImageUtils.setGroupIndicatorBounds((Context) this, expandableList);

        adapter = new SettingsAdapter(this);
        expandableList.setAdapter(adapter);
        adapter.addRefillGroups();
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so selectable groups do not expand or
                // collapse; groups that are not selectable keep the list's default expand/collapse
                // behaviour.
                return ((ListItem) parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
            }
        });

        Intent intent = new Intent(this, PinPushActivity.class);
        intent.putExtra("summary", getString(R.string.summaryRefillInquiry));
        intent.putExtra("ENCRYPTED", true);
        intent.putExtra("DISPOSITIVE", true);
        intent.putExtra("traffic", true);
        // The PIN screen is started from onCreate, so it covers the menu until it returns; its
        // result arrives in onActivityResult.
        startActivityForResult(intent, PinPushActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 equals RESULT_CANCELED; the request code is not examined, so any canceled child result
        // closes this screen, while RESULT_OK leaves the menu open.
        if (resultCode == 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapsing every group on each resume means that returning from a detail screen shows
        // the menu folded again.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            expandableList.collapseGroup(group);
        }
    }

    @Override
    public void onScrollChanged(int tag, int year, int month, int day) {
        // The Calendar starts at the current time and only year, month and day are replaced, so
        // the time of day is kept; month is zero-based as in Calendar.
        Calendar chosenDate = Calendar.getInstance();
        chosenDate.set(year, month, day);

        // tag is the string resource id given to showWithLimits and tells which picker finished.
        if (tag == R.string.dateFrom) {
            this.fromDate = chosenDate;
            // The to-picker gets the chosen from-date as its lower limit and now as its upper
            // limit.
            new DatePickerFragment().showWithLimits(this, R.string.dateTo, "", this.fromDate, Calendar.getInstance());
        } else if (tag == R.string.dateTo) {
            this.toDate = chosenDate;
            // fromDate is set here because in this class the dateTo picker is opened only from the
            // dateFrom branch above.
            new ConfirmDialogFragment().showWithText(getSupportFragmentManager(), null, getString(R.string.confirm), String.format(
                    getString(R.string.refillInquiryConf),
                    DatePickerFragment.getDateFormat().format(fromDate.getTime()),
                    DatePickerFragment.getDateFormat().format(toDate.getTime())
            ));
        }

    }

    @Override
    public boolean onConfirmed(Serializable tag, boolean result) {
        // Declining does nothing; the picked dates stay in the fields until the next custom pick
        // overwrites them.
        if (result) {
            SimpleDateFormat sdf = DatePickerFragment.getDateFormat();
            Intent intent = new Intent(this, RefillInquiryDetailActivity.class);
            // 5L is the custom-range code; RefillInquiryDetailActivity reads TIME_FROM and TIME_TO
            // only for that value.
            intent.putExtra("TIME_RANGE", 5L);
            intent.putExtra("TIME_FROM", sdf.format(fromDate.getTime()));
            intent.putExtra("TIME_TO", sdf.format(toDate.getTime()));
            startActivity(intent);
        }

        return true;
    }

    @Override
    public boolean check(Serializable tag) {
        if (tag == null)
            return false;

        // tag must be an Integer string resource id; any other non-null type throws
        // ClassCastException on this cast.
        int data = (Integer) tag;

        if (data == R.string.optionActivate) {
            startActivity(new Intent(this, OptionListActivity.class));
            return true;
        } else if (data == R.string.refillWeek) {
            Intent intent = new Intent(this, RefillInquiryDetailActivity.class);
            intent.putExtra("TIME_RANGE", 1L);
            startActivity(intent);
            return true;
        } else if (data == R.string.refillMonth) {
            Intent intent = new Intent(this, RefillInquiryDetailActivity.class);
            intent.putExtra("TIME_RANGE", 2L);
            startActivity(intent);
            return true;
        } else if (data == R.string.refill3Month) {
            Intent intent = new Intent(this, RefillInquiryDetailActivity.class);
            intent.putExtra("TIME_RANGE", 3L);
            startActivity(intent);
            return true;
        } else if (data == R.string.refillCustom) {
            Calendar minDate = Calendar.getInstance();
            // 180 days back
            minDate.setTimeInMillis(System.currentTimeMillis() - 15552000000L);
            // The from-picker spans 180 × 86,400,000 ms = 15,552,000,000 ms back up to now; its
            // choice comes back to onScrollChanged with tag dateFrom.
            new DatePickerFragment().showWithLimits(this, R.string.dateFrom, "", minDate, Calendar.getInstance());
            return true;
        }

        // Tags not matched above are reported as unhandled.
        return false;
    }
}
