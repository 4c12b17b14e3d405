/*
 * Read-only holder for the newest material version number and its list of DataBean entries, each
 * giving a title, a description, a number and a content string. No field has a setter, so the
 * values are only those the object was built with.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of source/paster/new: the newest material version and what it brought.
 */
public class NewMaterialBean implements Serializable {

    private int version;
    private List<DataBean> list;

    public int getVersion() {
        return version;
    }

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean implements Serializable {

        private String title;
        private String desc;
        private int number;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getNumber() {
            return number;
        }

        public String getContent() {
            return content;
        }
    }
}
