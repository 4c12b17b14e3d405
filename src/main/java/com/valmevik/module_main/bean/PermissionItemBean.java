package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * One row of the permission explainer: icon, permission name and why it is asked.
 */
public class PermissionItemBean implements Serializable {

    /**
     * All three values are fixed at construction; with no setters, a changed row needs a new bean.
     */
    private int icon;
    private String title;
    private String desc;

    public PermissionItemBean(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
