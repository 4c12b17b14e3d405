/*
 * Read-only list of one pack's stickers; each ListBean pairs a thumbnail string with a content
 * string, and neither the list nor its entries offer setters.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of source/paster_detail/{id}: the stickers of one pack.
 */
public class PasterDetailBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String thumbnail;
        private String content;

        public String getThumbnail() {
            return thumbnail;
        }

        public String getContent() {
            return content;
        }
    }
}
