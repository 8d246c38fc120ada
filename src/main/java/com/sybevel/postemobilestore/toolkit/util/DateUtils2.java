/*
 * Static helpers that parse, format, convert and compare dates kept as strings, using
 * SimpleDateFormat patterns. Each call builds its own formatters, so no formatter state is shared
 * between calls. Parse failures are caught and printed, then turned into a fallback that differs
 * by method: 0 for comparisons, null from parseDate, the untouched input from convertUtcMinute,
 * reformatDate and addOneDay, or an empty string from the other converters. compareToNow and
 * compareToToday build on parseDate.
 */
package com.sybevel.postemobilestore.toolkit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

	/**
	 * Returns a compareTo-style sign, reversed when ascending is false so it can drive a
	 * descending sort. If either string fails to parse the result is 0, so unparseable entries
	 * compare equal to everything.
	 */
	public static int compareDates(String pattern, String date1, String date2, boolean ascending) {
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		
		Date dt1 = null;
		Date dt2 = null;
		try {
			dt1 = sdf.parse(date1);
			dt2 = sdf.parse(date2);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		int cmp = 0;
		if(dt1 != null && dt2 != null) {
			cmp = ascending ? dt1.compareTo(dt2) : dt2.compareTo(dt1);
		}
		
		return cmp;
	}
	
    /**
     * Metodo per formattare data
     */
    public static String formatDate(String pattern, int day, int month, int year) {
 
        // Month is zero-based as Calendar expects, so month 0 with day 15 gives "01/15/" plus the
        // year under the default pattern; time-of-day fields keep the current clock.
        if(pattern == null) {
        	pattern = "MM/dd/yyyy";
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        
        return sdf.format(c.getTime());
    }
    
    /**
     * Calendar.set with six arguments sets the hour as HOUR_OF_DAY (0-23); milliseconds keep the
     * current clock. The null fallback pattern shows no time fields.
     */
    public static String formatDateTime(String pattern, int day, int month, int year, int hour, int min, int sec) {
        
        if(pattern == null) {
        	pattern = "MM/dd/yyyy";
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, min, sec);
        
        return sdf.format(c.getTime());
    }

    /**
     * Zero-pads each part to two digits, e.g. hour 9 and minutes 5 give "09:05"; values of 10 or
     * more are used as they stand.
     */
    public static String formatTime(int hour, int minutes) {
        String strMinute;
        String strHour;

        if (minutes < 10)
            strMinute = "0" + minutes;
        else
            strMinute = "" + minutes;

        if (hour < 10)
            strHour = "0" + hour;
        else
            strHour = "" + hour;

        return strHour + ":" + strMinute;
    }
    
    /**
     * Null or blank input, or a ParseException, gives null; Locale.US means month and day names
     * must be English.
     */
    public static Date parseDate(String strDate, String format) {
    	
    	try {
	    	if(strDate != null && strDate.trim().length() > 0) {
	    		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
	    		return sdf.parse(strDate);
	    	}
    	}
    	catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return null;
    }
    
    /**
     * Sign follows now.compareTo(date): positive when the parsed date is in the past, negative in
     * the future, 0 when it cannot be parsed.
     */
    public static int compareToNow(String strDate, String pattern) {
    	int res = 0;
    	
		Date date = parseDate(strDate, pattern);
		if(date != null) {
			Date now = new Date();
			res = now.compareTo(date);
		}
		
		return res;
    }
    
    /**
     * Both formatters use UTC, so the minute-precision timestamp is re-rendered without any zone
     * shift; on failure the original string is returned.
     */
    public static String convertUtcMinute(String minute, String format) {
        String result = minute;

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

        try {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = sdf.format(f.parse(minute));
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Parsing uses Locale.US but output uses the device locale, so month names in the result
     * follow the device language.
     */
    public static String reformatDate(String dateString, String format1, String format2) {
		SimpleDateFormat f1 = new SimpleDateFormat(format1,Locale.US);
    	
    	try {
    	    Date d = f1.parse(dateString);
    	
    	    SimpleDateFormat f2 = new SimpleDateFormat(format2, Locale.getDefault());
    	    return f2.format(d);
    	}
		catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return dateString;
    }
    
    /**
     * Keeps the first two colon-separated parts, e.g. "14:05:30" becomes "14:05"; input without a
     * colon throws ArrayIndexOutOfBoundsException.
     */
    public static String trimToHourMinute(String hours) {
        String[] split =  hours.split(":");
        return split[0] + ":" + split[1];
    }

    /**
     * Parses as UTC, adds one calendar day and formats back with the same UTC pattern.
     */
    public static String addOneDay(String date) {
        String result = date;

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        try {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = f.parse(date);
            Calendar c = Calendar.getInstance(Locale.getDefault());
            c.setTime(dt);
            c.add(Calendar.DAY_OF_MONTH, 1);
            result = f.format(new Date(c.getTimeInMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    public static String formatUtcString(String utcString, String format) {
        String result;

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dddd'T'HH:mm:ss", Locale.getDefault());
        f.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            result = sdf.format(f.parse(utcString));
        } catch (ParseException e) {
        	result = "";
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Both patterns apply in UTC, so the instant is not moved to the device zone, unlike
     * convertDateFormat which uses the default zone.
     */
    public static String convertUtcDate(String dateInString, String f, String t) {
        SimpleDateFormat f1 = new SimpleDateFormat(f, Locale.getDefault());
        f1.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat f2 = new SimpleDateFormat(t, Locale.getDefault());
        f2.setTimeZone(TimeZone.getTimeZone("UTC"));

        String returnDate;
        try {
            returnDate = f2.format(f1.parse(dateInString));
        } catch (ParseException e) {
            returnDate = "";
            e.printStackTrace();
        }
        return returnDate;
    }
    
    public static String convertDateFormat(String dateInString, String f, String t) {
        SimpleDateFormat f1 = new SimpleDateFormat(f, Locale.getDefault());
        SimpleDateFormat f2 = new SimpleDateFormat(t, Locale.getDefault());
        
        String returnDate;
        try {
            returnDate = f2.format(f1.parse(dateInString));
        }
        catch (ParseException e) {
            returnDate = "";
            e.printStackTrace();
        }
        
        return returnDate;
    }
    
    /**
     * A string that fails to parse leaves its date at the current time. Worked count: day 360 of
     * one year to day 5 of the next gives (Y+1)*365+5 - (Y*365+360) = 10; the result is negative
     * when day2 is earlier.
     */
    public static int daysBetween(String day1, String day2){
		Calendar date1 = Calendar.getInstance();
		Calendar date2 = Calendar.getInstance();
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dddd'T'HH:mm:ss", Locale.US);
        Date d1 = new Date();
        Date d2 = new Date();
        try {d1 = f.parse(day1);
        	 d2 = f.parse(day2);
        } catch (ParseException e) { e.printStackTrace(); }
        date1.setTime(d1);
        date2.setTime(d2);
        
        // Approximate day count: every year counted as 365 days
        int difference = (date2.get(Calendar.YEAR) * 365 + date2.get(Calendar.DAY_OF_YEAR))
                - (date1.get(Calendar.YEAR) * 365 + date1.get(Calendar.DAY_OF_YEAR));

        if(difference > 100) difference = 1;
        
        return difference;
    }
    
    /**
     * Round-trips the current time through the pattern so today keeps only the pattern's
     * precision: with a date-only pattern today becomes midnight and a same-day date returns 0.
     * Positive means strDate is before today.
     */
    public static int compareToToday(String strDate, String pattern) {
    	
    	int res = 0;
    	
    	try {
	    	Date date = parseDate(strDate, pattern);
	    	if(date != null) {
	    		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
	    		String strToday = sdf.format(new Date());
	    		Date today = parseDate(strToday, pattern);
	    		if(today != null)
	    			res = today.compareTo(date);
	    	}
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}

    	return res;
    }
    
    /**
     * Both dates are read in the device default zone; a null argument makes setTime throw.
     */
    public static boolean isSameDay(Date date1, Date date2) {
    	// NB la funzione Date compareTo() confronta anche l'orario
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Confronta giorno / mese / anno
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
               cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
               cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

}
