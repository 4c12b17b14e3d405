/*
 * Wraps a list of SzGeneralBean items with no paging field. getData returns null until the list is
 * set.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class ShouZhangSearchResultBean implements Serializable {

    private List<SzGeneralBean> data;

    public List<SzGeneralBean> getData() {
        return data;
    }

    public void setData(List<SzGeneralBean> data) {
        this.data = data;
    }
}
