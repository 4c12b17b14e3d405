/*
 * Holds one page of content items: the paging counters, an id, a flag and the ContentBean list in
 * data. ContentBean defines identity by id and content together through equals and hashCode. List
 * lookups such as contains or indexOf, and hash-based sets, therefore treat two entries as the
 * same when both fields match, whatever their selected, purchase or thumbnail values.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class PasterPersonalDetailsBean implements Serializable {

    private boolean is_vip;
    private int total;
    private String id;
    private int last_page;
    private int current_page;
    private List<ContentBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<ContentBean> getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getTotal() {
        return total;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<ContentBean> data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Sets only total and data. id stays null, and the other counters stay 0.
     */
    public PasterPersonalDetailsBean(int total, List<ContentBean> data) {
        this.total = total;
        this.data = data;
    }

    public PasterPersonalDetailsBean() {
    }

    public static class ContentBean implements Serializable {

        private int author_type;
        private String thumbnail;
        /**
         * Starts as "". equals and hashCode go through Objects, so a null set later still compares
         * without throwing.
         */
        private String id = "";
        private int purchase;
        private String content;
        private int category;
        private boolean selected;
        private int isBuilt;

        public int getAuthor_type() {
            return author_type;
        }

        public int getCategory() {
            return category;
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

        public int getPurchase() {
            return purchase;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public boolean isSelected() {
            return selected;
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

        public void setId(String id) {
            this.id = id;
        }

        public void setIsBuilt(int isBuilt) {
            this.isBuilt = isBuilt;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            ContentBean that = (ContentBean) obj;
            // Example: entries with id "a" and content "x" are equal even if only one is selected,
            // while ids "a" and "b" are not. A field added to identity must be added here and in
            // hashCode together.
            return Objects.equals(id, that.id) &&
                    Objects.equals(content, that.content);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields as equals, so equal entries share a hash. Changing id or
            // content after the entry is put in a HashSet leaves it under its old hash, where
            // lookups no longer find it.
            return Objects.hash(id, content);
        }

        /**
         * True only when purchase equals 3, matching CategoryBean.showVip.
         */
        public boolean showVip() {
            return purchase == 3;
        }
    }
}
