/*
 * Holds one page of items together with last_page and a page-level is_vip flag. Each item is a
 * nested DataBean whose id is an int. Its extra part is a further nested Extra object holding a
 * background colour string. DataBean derives showVip from purchase alone, never from the outer
 * is_vip.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class SourceBean implements Serializable {

    /**
     * Belongs to the whole page and is separate from any item's purchase code.
     */
    private boolean is_vip;
    /**
     * Has no initial list, so getData returns null until setData is called.
     */
    private List<DataBean> data;
    private int last_page;

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    /**
     * Static nested, so instances exist without an outer SourceBean and serialize on their own.
     * Every field it holds is primitive or of a Serializable type.
     */
    public static class DataBean implements Serializable {

        private int id;
        private int category;
        private int purchase;
        private String title;
        private String content;
        private String thumbnail;
        private int advert;
        private boolean is_collection;
        private boolean is_new;
        private int author_type;
        /**
         * Null until setExtra is called, so callers must check it before reading the colour.
         */
        private Extra extra;

        public int getAdvert() {
            return advert;
        }

        public int getAuthor_type() {
            return author_type;
        }

        public int getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public Extra getExtra() {
            return extra;
        }

        public int getId() {
            return id;
        }

        public int getPurchase() {
            return purchase;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_collection() {
            return is_collection;
        }

        public boolean isIs_new() {
            return is_new;
        }

        public void setAdvert(int advert) {
            this.advert = advert;
        }

        public void setAuthor_type(int author_type) {
            this.author_type = author_type;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_collection(boolean is_collection) {
            this.is_collection = is_collection;
        }

        public void setIs_new(boolean is_new) {
            this.is_new = is_new;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Uses the same rule as SinglePasterBean: purchase 3 gives true and purchase 1 gives
         * false. The page-level is_vip is ignored.
         */
        public boolean showVip() {
            return purchase == 3;
        }

        /**
         * Must stay Serializable because DataBean, which holds it, is serialized together with it.
         */
        public static class Extra implements Serializable{

            private String background_color;

            public String getBackground_color() {
                return background_color;
            }

            public void setBackground_color(String background_color) {
                this.background_color = background_color;
            }
        }
    }
}
