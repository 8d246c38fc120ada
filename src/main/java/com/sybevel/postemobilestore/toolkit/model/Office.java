/*
 * An office record that Gson deserializes from JSON, with @SerializedName mapping the JSON keys to
 * fields and nested lists of service codes and opening hours. Besides plain getters, it derives
 * address strings, a skip-queue flag, today's opening hours found by matching the current weekday
 * against each entry's day name, and a comparison of a given time with the closing time. Offices
 * sort by distance and are equal when their name and fractional code match.
 */
package com.sybevel.postemobilestore.toolkit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Office implements Serializable, Comparable {

    /**
     * A primitive int that stays 0 when the JSON omits it, which places such offices first in a
     * distance sort.
     */
    @SerializedName("distanceInMeters")
    private int distanceInMeters;

    @SerializedName("cap")
    private String postalCode;

    @SerializedName("frazionario")
    private String fractionalCode;

    @SerializedName("indirizzo")
    private String address;

    @SerializedName("telefono")
    private String phone;

    @SerializedName("fax")
    private String fax;

    @SerializedName("provincia")
    private String province;

    @SerializedName("comune")
    private String municipality;

    @SerializedName("localita")
    private String locality;

    @SerializedName("denominazione")
    private String name;

    @SerializedName("codeServizi")
    private List<ServiceCode> serviceCodes;

    @SerializedName("servizi")
    private List<String> services;

    @SerializedName("turniUp")
    private List<OpeningHours> openingHours;

    @SerializedName("latitudine")
    private String latitude;

    @SerializedName("longitudine")
    private String longitude;

    @SerializedName("ipAddress")
    private String ipAddress;

    /**
     * isSkipQueue treats only the exact string "Y" as true, so null or any other value reads as
     * false.
     */
    @SerializedName("flagEliminaCode")
    private String skipQueueFlag;

    public List<ServiceCode> getServiceCodes() {
        return serviceCodes;
    }

    public void setServiceCodes(List<ServiceCode> serviceCodes) {
        this.serviceCodes = serviceCodes;
    }

    public List<OpeningHours> getOpeningHours() {
        return openingHours;
    }

    /**
     * Returns the first entry whose day maps to today's weekday in the device calendar, or null
     * when the list is null, empty or has no match. Unrecognised day names map to Monday, so on a
     * Monday such an entry can be returned.
     */
    public OpeningHours getTodaySchedule() {
        OpeningHours schedule = null;

        if (openingHours != null && !openingHours.isEmpty()) {

            for (OpeningHours hours : openingHours) {
                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == hours.getDayOfWeek()) {
                    schedule = hours;
                    break;
                }
            }
        }

        return schedule;
    }

    public List<String> getServices() {
        return services;
    }

    @Override
    public int compareTo(Object another) {
        // Delegates to compareByDistance, so a non-Office argument throws ClassCastException.
        return compareByDistance((Office) another);
    }

    public int getDistanceInMeters() {
        return distanceInMeters;
    }

    public void setDistanceInMeters(int distance) { distanceInMeters = distance; }

    /**
     * String concatenation renders any null part as the text "null".
     */
    public String getFullAddress() { return address + " - " + postalCode + " " + locality + " (" + province + ")"; }

    public String getShortAddress() { return postalCode + " " + locality + " (" + province + ")"; }

    public boolean isSkipQueue() { return "Y".equals(skipQueueFlag); }

    public String getPostalCode() {
        return postalCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getName() {
        return name;
    }

    public String getLocality() {
        return locality;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getFractionalCode() {
        return fractionalCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public class ServiceCode implements Serializable {

        @SerializedName("serviceId")
        private String serviceId;

        @SerializedName("extimatedWaitingTime")
        private int estimatedWaitingTime;

        @SerializedName("serviceLetter")
        private String serviceLetter;

        public int getServiceNumber() {

            // Any parse failure, including a null or non-numeric serviceId, is printed and yields
            // 0; "12" yields 12.
            int serviceNumber = 0;

            try {
                serviceNumber = Integer.parseInt(serviceId);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return serviceNumber;
        }

        public int getEstimatedWaitingTime() {
            return estimatedWaitingTime;
        }

        public String getServiceLetter() {
            return serviceLetter;
        }
    }

    public class OpeningHours implements Serializable {

        @SerializedName("giorno")
        private String day;

        @SerializedName("apertura")
        private TimeOfDay opening;

        @SerializedName("chiusura")
        private TimeOfDay closing;

        public String getDay() {
            return day;
        }

        public TimeOfDay getOpening() {
            return opening;
        }

        public TimeOfDay getClosing() {
            return closing;
        }

        /**
         * Only the Italian names for Tuesday through Saturday are recognised, with the accented ì
         * written as an escape; every other value, including null, maps to Calendar.MONDAY.
         */
        public int getDayOfWeek() {

            if ("Marted\u00ec".equals(day)) {
                return Calendar.TUESDAY;
            } else if ("Mercoled\u00ec".equals(day)) {
                return Calendar.WEDNESDAY;
            } else if ("Gioved\u00ec".equals(day)) {
                return Calendar.THURSDAY;
            } else if ("Venerd\u00ec".equals(day)) {
                return Calendar.FRIDAY;
            } else if ("Sabato".equals(day)) {
                return Calendar.SATURDAY;
            } else {
                return Calendar.MONDAY;
            }
        }

        /**
         * currentTime must hold hours and minutes split at the first colon, for example "18:30"
         * gives 18 and 30, and closing must be non-null. Both calendars keep today's date, so the
         * sign of Calendar.compareTo shows whether the time is before (negative) or after
         * (positive) closing.
         */
        public int compareToClosingTime(String currentTime) {

             Calendar calendar = Calendar.getInstance();

            int index = currentTime.indexOf(":");
            int currentHour = Integer.parseInt(currentTime.substring(0, index));
            int currentMinute = Integer.parseInt(currentTime.substring(index + 1));

            calendar.set(Calendar.HOUR_OF_DAY, currentHour);
            calendar.set(Calendar.MINUTE, currentMinute);

            Calendar closingCalendar = Calendar.getInstance();
            closingCalendar.set(Calendar.HOUR_OF_DAY, closing.getHour());
            closingCalendar.set(Calendar.MINUTE, closing.getMinute());

            return calendar.compareTo(closingCalendar);
        }

        public class TimeOfDay implements Serializable {

            @SerializedName("hourOfDay")
            private int hour;

            @SerializedName("minute")
            private int minute;

            @Override
            public String toString() {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                // Formats as a two-digit 24-hour clock; hour 9 and minute 5 give "09:05".
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                return format.format(calendar.getTime());
            }

            public int getHour() {
                return hour;
            }

            public int getMinute() {
                return minute;
            }
        }
    }

    public int compareByDistance(Office arg1) {
        // Subtraction orders offices by ascending distance; 300 against 1200 gives -900.
        return distanceInMeters - arg1.getDistanceInMeters();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Office office = (Office) o;

        // Equality uses only name and fractionalCode, with null matching null, and hashCode
        // combines the same two fields so the two stay consistent.
        if (name != null ? !name.equals(office.name) : office.name != null) return false;
        return !(fractionalCode != null ? !fractionalCode.equals(office.fractionalCode) : office.fractionalCode != null);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (fractionalCode != null ? fractionalCode.hashCode() : 0);
        return result;
    }
}
