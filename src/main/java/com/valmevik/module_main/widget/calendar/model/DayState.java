package com.valmevik.module_main.widget.calendar.model;

/**
 * How a day cell of a month page is shown.
 */
public enum DayState {
    /** the selected day */
    SELECT,
    /** a day of the page's month */
    CURRENT_MONTH,
    /** a day of the previous month that fills the first row */
    PAST_MONTH,
    /** a day of the next month that fills the last rows */
    NEXT_MONTH
}
