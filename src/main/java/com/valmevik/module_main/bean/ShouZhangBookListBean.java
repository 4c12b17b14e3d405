/*
 * Holds one page of book entries together with last_page. The data field has no initial list, so
 * getData returns null until setData is called.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class ShouZhangBookListBean implements Serializable {

    private int last_page;
    private List<ShouZhangBookBean> data;

    public List<ShouZhangBookBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setData(List<ShouZhangBookBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

}
