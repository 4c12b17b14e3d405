/*
 * Holds one page of DataBean entries plus an is_vip flag and the last_page number. Each DataBean
 * has an id, category, title, content, thumbnail and purchase value, and an ExtraBean that groups
 * a list of HuaZiBean items with two float sizes. All three classes are Serializable and expose
 * plain getters and setters.
 */
package com.valmevik.module_main.bean;

import com.valmevik.module_main.bean.edit.HuaZiBean;

import java.io.Serializable;
import java.util.List;

public class HuaZiListBean implements Serializable {

    private boolean is_vip;
    /**
     * Stored as given; no current-page field sits beside it in this class, so the bean alone
     * cannot tell whether more pages follow.
     */
    private int last_page;
    private List<DataBean> data;

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private int category;
        private String title;
        private String content;
        private ExtraBean extra;
        private String thumbnail;
        /**
         * Read by showVip, which treats only the value 3 as true.
         */
        private int purchase;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getPurchase() {
            return purchase;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        /**
         * Returns true only when purchase equals 3; the default 0 and every other value return
         * false.
         */
        public boolean showVip(){
            return purchase == 3;
        }

        /**
         * Groups the HuaZiBean list with two floats named content_width and content_height, which
         * both start at 0.0 until set.
         */
        public static class ExtraBean implements Serializable {

            /**
             * Holds the list reference it was given, so edits to that list show through
             * getFont_list.
             */
            private List<HuaZiBean> font_list;
            private float content_width;
            private float content_height;

            public List<HuaZiBean> getFont_list() {
                return font_list;
            }

            public void setFont_list(List<HuaZiBean> font_list) {
                this.font_list = font_list;
            }

            public float getContent_width() {
                return content_width;
            }

            public void setContent_width(float content_width) {
                this.content_width = content_width;
            }

            public float getContent_height() {
                return content_height;
            }

            public void setContent_height(float content_height) {
                this.content_height = content_height;
            }
        }

    }
}
