/*
 * Shows a DatePickerDialog titled by a string resource, starting at a date given as dd/MM/yyyy
 * text and optionally bounded by minimum and maximum Calendars. showWithLimits writes these to the
 * arguments, onCreateDialog rebuilds the dialog from them, and onDateSet sends the chosen date to
 * the host activity, using the title id to tell which picker answered.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import com.sybevel.postemobilestore.toolkit.listener.ScrollCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker between two limits. The chosen date goes to the activity, a {@link ScrollCallback}:
 * onScrollChanged(titleResId, year, month (0-based), dayOfMonth).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe and parsing changes
     * its state; Locale.ITALY fixes the locale used for parsing.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Calendar initial = Calendar.getInstance();
        String date = args.getString("KEY_DATE");
        // Null, empty or unparseable text leaves the picker on the current day; a parse failure is
        // only printed.
        if (date != null && !date.isEmpty()) {
            try {
                initial.setTime(getDateFormat().parse(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, initial.get(Calendar.YEAR),
                initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        // The same id is sent back from onDateSet, so a host can route results from several
        // pickers by title.
        dialog.setTitle(args.getInt("KEY_TIT"));
        if (args.containsKey("KEY_MIN"))
            dialog.getDatePicker().setMinDate(args.getLong("KEY_MIN"));
        if (args.containsKey("KEY_MAX"))
            dialog.getDatePicker().setMaxDate(args.getLong("KEY_MAX"));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // A host activity that is not a ScrollCallback receives nothing.
        if (getActivity() instanceof ScrollCallback)
            ((ScrollCallback) getActivity()).onScrollChanged(getArguments().getInt("KEY_TIT"), year, month, dayOfMonth);
    }

    /**
     * @param date initial date as getDateFormat() text; empty for today
     * @param min, max limits; either may be null
     */
    public void showWithLimits(FragmentActivity activity, int titleResId, String date, Calendar min, Calendar max) {
        Bundle args = new Bundle();
        args.putInt("KEY_TIT", titleResId);
        // Stored even when null; onCreateDialog checks for null and empty text.
        args.putString("KEY_DATE", date);
        if (min != null)
            args.putLong("KEY_MIN", min.getTimeInMillis());
        if (max != null)
            args.putLong("KEY_MAX", max.getTimeInMillis());
        try {
            setArguments(args);
            show(activity.getSupportFragmentManager(), DatePickerFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
