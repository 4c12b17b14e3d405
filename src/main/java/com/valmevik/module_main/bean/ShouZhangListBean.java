/*
 * Holds one page of SzGeneralBean items plus last_page. The data field has no initial value, so
 * getData returns null until setData is called.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class ShouZhangListBean implements Serializable {

    private int last_page;
    private List<SzGeneralBean> data;

    public List<SzGeneralBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setData(List<SzGeneralBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

}
