/*
 * Wraps one list of date strings, set by a constructor or setter and returned as the same
 * reference. The no-arg constructor leaves it null.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class NotesCalendarBean implements Serializable {
    private List<String> notebook_dates;

    public NotesCalendarBean() {
    }

    public NotesCalendarBean(List<String> notebook_dates) {
        this.notebook_dates = notebook_dates;
    }

    public List<String> getNotebook_dates() {
        return notebook_dates;
    }

    public void setNotebook_dates(List<String> notebook_dates) {
        this.notebook_dates = notebook_dates;
    }
}
