/*
 * Holds a page of SzGeneralBean items with the last page number and a total count. share_url has
 * no getter or setter here.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class AbsSzBean implements Serializable {

    private int last_page;
    private String share_url;
    /**
     * The overall count from the response, not the size of data; the two can differ.
     */
    private int total;
    private List<SzGeneralBean> data;

    public List<SzGeneralBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<SzGeneralBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
