package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of source/my_paster: the sticker packs or fonts the user keeps, in their order. isBuilt
 * is 0 for items the user may remove; selected is the manage screen's check mark.
 */
public class UserSourceBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String title;
        private String thumbnail;
        /**
         * 0 marks items the user may remove; other values mark items kept.
         */
        private int isBuilt;
        /**
         * Only the manage screen's check mark; it starts false for every item read.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getIsBuilt() {
            return isBuilt;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
