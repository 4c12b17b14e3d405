/*
 * Holds the template categories as a list of DataBean entries. The list can be replaced through
 * setData, which lets a caller add entries built on the device next to those from the answer;
 * selected is the only per-entry field that can change after construction.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of source/template-category: the template categories; desc marks special ones
 * ("official", and "collect" for the local collection tab).
 */
public class TemplateSortBean implements Serializable {

    private List<DataBean> data;

    public TemplateSortBean() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private String title;
        private String desc;
        private String icon;
        private boolean selected;

        public DataBean() {
        }

        /**
         * Sets only desc and title, so an entry built here keeps id 0, a null icon and selected
         * false, which sets it apart from a server entry only by those defaults.
         */
        public DataBean(String desc, String title) {
            this.desc = desc;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
