package com.valmevik.module_main.widget.calendar.model;

/**
 * One cell of a month page: its date, how it is shown, and its row and column.
 */
public class Day {
    private final CalendarDate date;
    private final DayState state;
    public final int row;
    public final int col;

    /**
     * state decides how the cell is drawn; row and col are its place in the page grid.
     */
    public Day(CalendarDate date, DayState state, int row, int col) {
        this.date = date;
        this.state = state;
        this.row = row;
        this.col = col;
    }

    public CalendarDate getDate() {
        return date;
    }

    public DayState getState() {
        return state;
    }
}
