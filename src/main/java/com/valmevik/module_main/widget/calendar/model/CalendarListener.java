package com.valmevik.module_main.widget.calendar.model;

/**
 * Told by the calendar adapter when the user picks a day.
 */
public interface CalendarListener {
    /**
     * A day of the shown month was picked, or the page moved to another month.
     */
    void onDateSelected(CalendarDate date);

    /**
     * A day of the previous (-1) or next (+1) month was tapped: the pager should move by offset
     * months; the tapped day is then selected.
     */
    void onMonthOffset(int offset);
}
