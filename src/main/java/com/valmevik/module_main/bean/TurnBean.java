package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of journal/sections/flip/{bookId}: the pages of a book, each with its title, its page
 * count and the thumbnails of its pages.
 */
public class TurnBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String title;
        /**
         * Nothing here ties pageSize to the length of thumblist.
         */
        private int pageSize;
        private List<String> thumblist;

        public String getTitle() {
            return title;
        }

        public int getPageSize() {
            return pageSize;
        }

        public List<String> getThumblist() {
            return thumblist;
        }
    }
}
