package com.valmevik.module_main.widget.calendar.model;

import java.util.HashMap;

/**
 * The dates the calendar marks with a dot, keyed by CalendarDate.toString(); the value is the
 * marker's kind ("0" = enabled marker).
 */
public class DraftRegistry {
    /**
     * One map for the whole process; getMarkedDates hands out this map itself, so callers change
     * it in place.
     */
    private static final HashMap<String, String> MARKED_DATES = new HashMap<>();

    public static HashMap<String, String> getMarkedDates() {
        return MARKED_DATES;
    }
}
