package com.valmevik.module_main.widget.calendar.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A calendar day: year, month (1-12) and day of month. toString() gives "yyyy-MM-dd", the key the
 * marked dates are stored under.
 */
public class CalendarDate {
    public int year;
    public int month;
    public int day;

    /**
     * Today.
     */
    public CalendarDate() {
        this(Calendar.getInstance());
    }

    /**
     * Parses date with the given SimpleDateFormat pattern; a text that does not parse gives today.
     */
    public CalendarDate(String date, String pattern) {
        this(parse(date, pattern));
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private CalendarDate(Calendar calendar) {
        // Calendar.MONTH counts from 0, so 1 is added to keep month in 1-12.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar parse(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            if (parsed != null) {
                calendar.setTime(parsed);
            }
        } catch (ParseException | NullPointerException ignored) {
            // an unreadable date leaves today
        }
        return calendar;
    }

    /**
     * Months counted from year 0, so two dates' difference in months is a subtraction.
     */
    public int monthIndex() {
        // Example: March 2024 gives 2024 * 12 + 3 - 1 = 24290, and April 2024 gives 24291.
        return year * 12 + month - 1;
    }

    /**
     * The same day of month in the month monthIndex, moved back to that month's last day when it
     * has fewer days (31 January plus one month gives 28 or 29 February).
     */
    public CalendarDate withMonthIndex(int monthIndex) {
        // floorDiv and floorMod keep negative indices right: -1 gives year -1, month 12, where /
        // and % would give year 0, month 0.
        int y = Math.floorDiv(monthIndex, 12);
        int m = Math.floorMod(monthIndex, 12) + 1;
        return new CalendarDate(y, m, Math.min(day, daysInMonth(y, m)));
    }

    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so only the year and month set here count; with day 1
        // the date never rolls into another month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal dates always hash alike.
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        // Locale.US keeps ASCII digits, so the key is the same whatever the default locale is.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
