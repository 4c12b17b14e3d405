package com.valmevik.module_common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Body of GET other/note: the notices shown in turn at the bottom of the home screen, each with an
 * action and its extra value for ActionRouter.
 */
public class AppNoteBean implements Serializable {
    /**
     * Null until set. setData stores the list it is given, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String text;
        private String action;
        private String extra;

        /**
         * Leaves text, action and extra all null.
         */
        public DataBean() {
        }

        public DataBean(String text, String action, String extra) {
            this.text = text;
            this.action = action;
            this.extra = extra;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }

        public String getExtra() {
            return extra;
        }
    }
}
