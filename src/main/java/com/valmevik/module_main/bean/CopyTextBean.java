/*
 * Read-only holder for one page of snippets: last_page and the data list each have only a getter,
 * and each DataBean pairs a snippet id with its text, so the values are only those the object was
 * built with.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of other/copy-room/{categoryId}?page=: one page of ready-made text snippets.
 */
public class CopyTextBean implements Serializable {

    private int last_page;
    private List<DataBean> data;

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
