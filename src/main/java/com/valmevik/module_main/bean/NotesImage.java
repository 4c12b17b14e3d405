/*
 * Holds a list of image entries, each with an old path, a new path, a float ratio and a selected
 * flag that starts false. The list is stored as given.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class NotesImage implements Serializable {
    public List<DataBean> data;

    public NotesImage(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public String oldPath;
        public String newPath;
        public float ratio;
        public boolean selected;

        public DataBean(String oldPath, String newPath, float ratio) {
            this.oldPath = oldPath;
            this.newPath = newPath;
            this.ratio = ratio;
        }
    }
}
