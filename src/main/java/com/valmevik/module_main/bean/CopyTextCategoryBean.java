/*
 * Read-only list of snippet categories. Each ListBean carries an id and a name from the answer,
 * plus a selected flag, the only field with a setter, which lets the tabs mark one entry as
 * current without touching the rest.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of other/copy-room/categories: the snippet categories shown as tabs.
 */
public class CopyTextCategoryBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String category_id;
        private String name;
        private boolean selected;

        public String getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
