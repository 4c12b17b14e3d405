/*
 * Holds a list of Cover entries that a multi-type adapter places by type. The no-arg constructor
 * starts with an empty ArrayList. The list constructor stores the given reference, null included.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotesCoverBean implements Serializable {

    public List<Cover> covers;

    public NotesCoverBean() {
        covers = new ArrayList<>();
    }

    public NotesCoverBean(List<Cover> covers) {
        this.covers = covers;
    }

    public static class Cover implements Serializable, MultiItemEntity {
        public String url;
        public int type;
        public String name;
        public boolean selected;

        /**
         * Leaves type at 0, so getItemType returns 0 for a url-only cover.
         */
        public Cover(String url) {
            this.url = url;
        }

        public Cover(int type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }
}
