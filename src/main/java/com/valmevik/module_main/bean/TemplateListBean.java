/*
 * Holds one page of SzGeneralBean items along with current_page and last_page, so a caller can
 * compare the two numbers to see whether more pages follow. data stays null until setData is
 * called.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateListBean implements Serializable {

    private int current_page;
    private int last_page;
    private List<SzGeneralBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<SzGeneralBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<SzGeneralBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

}
