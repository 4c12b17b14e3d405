/*
 * Holds a list of font entries plus an is_vip flag for the whole list. Each FontItemBean carries
 * descriptive values (id, title, content, thumbnail, purchase, isBuilt) together with list-state
 * flags for selection, download and loading and a progress value. It also reports itemType to a
 * multi-type list adapter.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class FontBean implements Serializable {

    private List<FontItemBean> data;

    private boolean is_vip;

    public List<FontItemBean> getData() {
        return data;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setData(List<FontItemBean> data) {
        this.data = data;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Nested, static and Serializable, so it can be built and stored without any FontBean
     * instance.
     */
    public static class FontItemBean implements Serializable,MultiItemEntity {
        private String id;
        private String title;
        private String content;
        private String thumbnail;
        private int purchase; //购买状态 3为VIP
        /**
         * select, download and loading all start false and change only through their setters.
         */
        private boolean select = false;
        private boolean download = false;
        /**
         * Stays 0 until setProgress is called; no range is enforced here.
         */
        private int progress;
        private int isBuilt;
        private boolean loading = false;
        /**
         * Assigned only by the two-argument constructor; the no-argument one leaves it 0, and no
         * setter exists.
         */
        private int itemType;

        /**
         * Sets only title and itemType; every other field keeps its default.
         */
        public FontItemBean(String title, int itemType) {
            this.title = title;
            this.itemType = itemType;
        }

        public FontItemBean() {
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public int getIsBuilt() {
            return isBuilt;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public int getProgress() {
            return progress;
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

        public boolean isDownload() {
            return download;
        }

        public boolean isLoading() {
            return loading;
        }

        public boolean isSelect() {
            return select;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDownload(boolean download) {
            this.download = download;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsBuilt(int isBuilt) {
            this.isBuilt = isBuilt;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Compares purchase to 3 and nothing else, so every other purchase value, including the
         * default 0, returns false.
         */
        public boolean showVip(){
            return purchase == 3;
        }
    }
}
