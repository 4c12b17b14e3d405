package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * One VIP privilege shown on the VIP page: an icon and its text.
 */
public class VipPrivilegeBean implements Serializable {

    /**
     * Fixed at construction: the icon is shown beside desc, and there are no setters.
     */
    private int icon;
    private String desc;

    public VipPrivilegeBean(int icon, String desc) {
        this.icon = icon;
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
