/*
 * Holds one page of frame entries along with current_page and last_page. Each DataBean gives a
 * frame's id, category, title, thumbnail and frame image URL, a float left and top position and an
 * int width and height. It also has a public selected flag and an itemType for a multi-type list
 * adapter.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ImageFrameBean implements Serializable {

    private int current_page;
    private int last_page;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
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

    public static class DataBean implements MultiItemEntity,Serializable {

        /**
         * Starts at 1, so an entry built with the no-argument constructor reports item type 1
         * unless setItemType changes it.
         */
        private int itemType = 1;
        private int id;
        private int category;
        /**
         * left and top are floats while width and height are ints, and all four are stored as
         * given with no conversion.
         */
        private float left;
        private float top;
        private int width;
        private int height;
        private String title;
        private String thumbnail;
        private String frameImageUrl;
        /**
         * Public and accessed directly, since it has no getter or setter; starts false.
         */
        public boolean selected = false;

        /**
         * Sets itemType and selected, leaving the other fields at their defaults.
         */
        public DataBean(int itemType, boolean selected) {
            this.itemType = itemType;
            this.selected = selected;
        }

        /**
         * Sets itemType only; selected stays false.
         */
        public DataBean(int itemType) {
            this.itemType = itemType;
        }

        public DataBean() {
        }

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

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getFrameImageUrl() {
            return frameImageUrl;
        }

        public void setFrameImageUrl(String frameImageUrl) {
            this.frameImageUrl = frameImageUrl;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * The only method that changes itemType after construction.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
