/*
 * Builds a DatePickerDialog whose starting day, optional lower or upper bound and field id come
 * from fragment arguments written by the newInstance* factories through create. The listener
 * passed to a factory lives only in an instance field, not in the arguments, so an instance the
 * system recreates has none. show registers it as target fragment when it shares the manager, and
 * onDateSet falls back through parent, target and activity to find a receiver.
 */
package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker for one field (id); the date goes to the {@link DateChosenListener} given to
 * newInstance* (else to the activity, if it is one).
 */
public class DateLimitPickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateChosenListener listener;

    public static DateLimitPickerFragment newInstance(DateChosenListener listener, int id) {
        return create(listener, id, new Bundle());
    }

    /**
     * A null initialDate leaves KEY_DATE unset, and onCreateDialog then starts on the current day.
     */
    public static DateLimitPickerFragment newInstanceWithDate(DateChosenListener listener, int id, Date initialDate) {
        Bundle args = new Bundle();
        if (initialDate != null)
            args.putLong("KEY_DATE", initialDate.getTime());
        return create(listener, id, args);
    }

    /**
     * @param limit limit date in ms: the latest selectable date when limitIsMax, else the earliest
     * @param initialDate date shown first (null for today)
     */
    public static DateLimitPickerFragment newInstanceWithLimit(DateChosenListener listener, int id, long limit, Date initialDate, boolean limitIsMax) {
        Bundle args = new Bundle();
        if (initialDate != null)
            args.putLong("KEY_DATE", initialDate.getTime());
        // Only one bound is stored per call, so this factory never sets both a minimum and a
        // maximum.
        args.putLong(limitIsMax ? "KEY_MAX" : "KEY_MIN", limit);
        return create(listener, id, args);
    }

    private static DateLimitPickerFragment create(DateChosenListener listener, int id, Bundle args) {
        DateLimitPickerFragment fragment = new DateLimitPickerFragment();
        // The field id is added to whichever bundle the factory built, and comes back unchanged as
        // the first argument of onDateChosen.
        args.putInt("KEY_ID", id);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The target must belong to the manager showing this dialog, or that manager throws.
        if (listener instanceof Fragment && ((Fragment) listener).getFragmentManager() == manager)
            setTargetFragment((Fragment) listener, 0);
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Calendar initial = Calendar.getInstance();
        if (args.containsKey("KEY_DATE"))
            initial.setTimeInMillis(args.getLong("KEY_DATE"));
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, initial.get(Calendar.YEAR),
                initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        // Bounds are epoch milliseconds passed straight to the DatePicker, which keeps the
        // selection within them.
        if (args.containsKey("KEY_MIN"))
            dialog.getDatePicker().setMinDate(args.getLong("KEY_MIN"));
        if (args.containsKey("KEY_MAX"))
            dialog.getDatePicker().setMaxDate(args.getLong("KEY_MAX"));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Each fallback runs only while listener is still null, and a receiver found here is
        // stored in the field, so later dates from this instance go to the same one.
        if (listener == null && getParentFragment() instanceof DateChosenListener)
            listener = (DateChosenListener) getParentFragment();
        if (listener == null && getTargetFragment() instanceof DateChosenListener)
            listener = (DateChosenListener) getTargetFragment();
        if (listener == null && getActivity() instanceof DateChosenListener)
            listener = (DateChosenListener) getActivity();
        // Parameters are reordered from the picker's year, month, day to id, day, month, year;
        // month stays 0-based, so March arrives as 2.
        if (listener != null)
            listener.onDateChosen(getArguments().getInt("KEY_ID"), dayOfMonth, month, year);
    }

    public interface DateChosenListener {
        /** month is 0-based (Calendar). */
        void onDateChosen(int id, int day, int month, int year);
    }
}
