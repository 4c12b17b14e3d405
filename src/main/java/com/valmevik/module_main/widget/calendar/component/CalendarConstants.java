package com.valmevik.module_main.widget.calendar.component;

/**
 * Options of the calendar adapter.
 */
public class CalendarConstants {

    /**
     * First day of a week row.
     */
    public enum WeekStart {
        /**
         * The adapter always lays out week rows from Sunday.
         */
        Sunday
    }

    /**
     * What one page shows.
     */
    public enum CalendarMode {
        MONTH
    }
}
