/*
 * Read-only list of sticker-shop categories, each with an id and a title. Selected is the only
 * field with a setter, used for marking which category is current; the list itself can only be
 * read.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of source/category/paster: the sticker shop's categories.
 */
public class PasteCategoryBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String title;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
