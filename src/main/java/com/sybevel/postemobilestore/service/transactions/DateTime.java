/*
 * Holds a date and time split into integer fields, and orders instances by calendar day using a
 * Calendar built from year, month and day.
 */
package com.sybevel.postemobilestore.service.transactions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class DateTime implements Serializable, Comparable {

    @SerializedName("month")
    private int month;
    @SerializedName("second")
    private int second;
    @SerializedName("dayOfMonth")
    private int dayOfMonth;
    @SerializedName("year")
    private int year;
    @SerializedName("minute")
    private int minute;
    @SerializedName("hourOfDay")
    private int hourOfDay;


    @Override
    public int compareTo(Object other) {
        // This uses raw Comparable, so an argument that is not a DateTime throws
        // ClassCastException before any comparison runs.
        return compareDate((DateTime) other);
    }


    // Compares by calendar date only; both dates share the same time of day.
    public int compareDate(DateTime other) {
        try {
            Calendar now = Calendar.getInstance();
            // Calendar.set takes a zero-based month and is lenient, and the fields go in
            // unchanged. Overflow therefore rolls forward: year 2020, month 1, day 30 becomes 1
            // March 2020.
            now.set(year, month, dayOfMonth);
            Date dateNow = now.getTime();
            now.set(other.getYear(), other.getMonth(), other.getDayOfMonth());
            Date otherNow = now.getTime();
            return dateNow.compareTo(otherNow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
