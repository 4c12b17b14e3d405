package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of other/problem: the FAQ page's date, title and entries; extra is the part of an
 * entry's content that is shown highlighted.
 */
public class QuestionBean implements Serializable {

    private String date;
    private String title;
    /**
     * data is null when the answer lacks it. extra is kept apart from content so the screen can
     * mark that part without searching the text.
     */
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private String content;
        private String extra;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getExtra() {
            return extra;
        }
    }
}
