package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * A sample material of one VIP category (source/vipPrivilege data[].list[]).
 */
public class VipListBean implements Serializable {

    /**
     * Both are null when the answer omits them; there are no setters.
     */
    private String title;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
