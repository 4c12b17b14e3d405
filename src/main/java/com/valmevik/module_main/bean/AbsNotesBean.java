/*
 * Holds one page of notes as NoteBean items, with the current and last page numbers. It also
 * carries a share URL and a list of notebook dates as plain strings. All fields have getters and
 * setters and start null or 0.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class AbsNotesBean implements Serializable {

    private int current_page;
    private int last_page;
    private String share_url;
    private List<NoteBean> data;
    /**
     * Dates are kept as unparsed strings; no format is checked here.
     */
    private List<String> notebook_dates;

    public int getCurrent_page() {
        return current_page;
    }

    public List<NoteBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<String> getNotebook_dates() {
        return notebook_dates;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<NoteBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setNotebook_dates(List<String> notebook_dates) {
        this.notebook_dates = notebook_dates;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

}
