package com.valmevik.module_main.widget.calendar.model;

/**
 * The view of one day cell. The adapter copies the cell given to it once for each cell of a
 * month page and binds a Day to each copy.
 */
public interface DayCell {
    void setDay(Day day);

    Day getDay();

    /**
     * Shows the bound day.
     */
    void updateView();

    /**
     * Must give a new cell on each call: every cell of a page binds its own Day.
     */
    DayCell copy();
}
