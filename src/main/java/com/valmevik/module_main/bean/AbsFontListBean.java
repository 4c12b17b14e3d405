/*
 * Holds one page of a font list, with its last page number, an is_vip flag for the response, and
 * the font items. Each DataBean mixes fields with the same names as response keys (id, title,
 * cover, thumbnail, purchase and others) with three local flags, select, download and loading.
 * showVip derives its answer from purchase alone.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class AbsFontListBean implements Serializable {

    /**
     * Null until set or filled; nothing here defaults it to an empty list.
     */
    private List<DataBean> data;
    /**
     * No current_page field exists here, so the caller must track which page it asked for.
     */
    private int last_page;
      /**
       * Applies to the whole response, separate from each item's own purchase value.
       */
      private boolean is_vip;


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

    public static class DataBean implements Serializable{

        private int advert;
        private int author_type;
        private String case_img;
        private int category;
        private String content;
        private String cover;
        private String created_at;
        /**
         * Defaults to an empty string, so getDescription returns null only if something sets it to
         * null.
         */
        private String description ="";
        private String extra;
        private int id;
        private boolean is_collection;
        private boolean is_new;
        /**
         * showVip tests this value against 3; any other value, including the default 0, makes
         * showVip false.
         */
        private int purchase;
        private String thumbnail;
        private String title;
        /**
         * select, download and loading all start false and change only through their setters.
         */
        private boolean select =false;
        private boolean download =false;
        private boolean loading =false;

        public int getAdvert() {
            return advert;
        }

        public int getAuthor_type() {
            return author_type;
        }

        public String getCase_img() {
            return case_img;
        }

        public int getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
        }

        public String getExtra() {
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

        public boolean isDownload() {
            return download;
        }

        public boolean isIs_collection() {
            return is_collection;
        }

        public boolean isIs_new() {
            return is_new;
        }

        public boolean isLoading() {
            return loading;
        }

        public boolean isSelect() {
            return select;
        }

        public void setAdvert(int advert) {
            this.advert = advert;
        }

        public void setAuthor_type(int author_type) {
            this.author_type = author_type;
        }

        public void setCase_img(String case_img) {
            this.case_img = case_img;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownload(boolean download) {
            this.download = download;
        }

        public void setExtra(String extra) {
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

        public void setLoading(boolean loading) {
            this.loading = loading;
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
         * True only when purchase equals exactly 3.
         */
        public boolean showVip() {
            return purchase==3;
        }

    }
}
