/*
 * Holds one page of category results: the paging counters total, current_page and last_page, a
 * flag and a hot_word string, plus the CategoryBean entries in data. Each CategoryBean carries its
 * display fields, a list of SinglePasterBean items, and per-entry state such as selected and
 * showTitle, which start false. The only computed members are CategoryBean.getItemType, derived
 * from author_type, and showVip, derived from purchase; the rest are plain accessors. Counters are
 * stored as given, with no check that current_page stays within last_page.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class PasterPersonalCategoryBean implements Serializable {

    private boolean is_vip;
    private int total;
    private int last_page;
    private int current_page;
    private int paster_version;
    private String hot_word;
    /**
     * Null until set. getData returns the stored list itself, so adding or removing through it
     * changes this bean's data.
     */
    private List<CategoryBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<CategoryBean> getData() {
        return data;
    }

    public String getHot_word() {
        return hot_word;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getPaster_version() {
        return paster_version;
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

    public void setData(List<CategoryBean> data) {
        this.data = data;
    }

    public void setHot_word(String hot_word) {
        this.hot_word = hot_word;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setPaster_version(int paster_version) {
        this.paster_version = paster_version;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One category entry. As a MultiItemEntity, its view type is derived from author_type and not from a
     * stored field.
     */
    public static class CategoryBean implements Serializable, MultiItemEntity {

        private int author_type;
        private String thumbnail;
        private String author;
        private String author_tip;
        private String original;
        /**
         * Starts as "" rather than null, so a bean built with the no-arg constructor returns an
         * empty string from getId. The constructors and setId can still store null.
         */
        private String id = "";
        private int purchase;
        private int advert;
        private String title;
        private int category;
        private int isOriginal;
        private String content;
        private int isNew;
        /**
         * Items of this entry. Null until set, and getSingle_paster returns the stored list
         * itself.
         */
        private List<SinglePasterBean> single_paster;
        private int used;
        /**
         * Not part of the item type. selected and showTitle are flags a caller toggles per entry,
         * and both default to false.
         */
        private boolean selected;
        private String extra;
        /**
         * Set only by the three-argument constructor or setLocalRes, and 0 otherwise.
         */
        private int localRes;
        private int count;
        private boolean is_collection;
        private boolean showTitle = false;

        public CategoryBean() {

        }

        /**
         * Sets only id and title. author_type stays 0, so getItemType returns 2.
         */
        public CategoryBean(String id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * Sets id, category and localRes. As with the other constructors, author_type stays 0,
         * giving view type 2.
         */
        public CategoryBean(String id, int category, int localRes) {
            this.id = id;
            this.category = category;
            this.localRes = localRes;
        }

        public int getAdvert() {
            return advert;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthor_tip() {
            return author_tip;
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

        public int getCount() {
            return count;
        }

        public String getExtra() {
            return extra;
        }

        public String getId() {
            return id;
        }

        public int getIsOriginal() {
            return isOriginal;
        }

        @Override
        public int getItemType() {
            // Mapping: author_type 3 gives 0, 7 gives 1, and any other value, including the
            // default 0 or a value such as 5, gives 2. An author kind that needs its own layout
            // needs its own branch here, or it falls into type 2.
            if (author_type == 3) {
                return 0;
            } else if (author_type == 7) {
                return 1;
            } else {
                return 2;
            }
        }

        public int getLocalRes() {
            return localRes;
        }

        public String getOriginal() {
            return original;
        }

        public int getPurchase() {
            return purchase;
        }

        public List<SinglePasterBean> getSingle_paster() {
            return single_paster;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public int getUsed() {
            return used;
        }

        public boolean isIs_collection() {
            return is_collection;
        }

        /**
         * Despite the is prefix, this returns the int field isNew, not a boolean, and its setter
         * is setNew.
         */
        public int isNew() {
            return isNew;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setAdvert(int advert) {
            this.advert = advert;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setAuthor_tip(String author_tip) {
            this.author_tip = author_tip;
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

        public void setCount(int count) {
            this.count = count;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsOriginal(int isOriginal) {
            this.isOriginal = isOriginal;
        }

        public void setIs_collection(boolean is_collection) {
            this.is_collection = is_collection;
        }

        public void setLocalRes(int localRes) {
            this.localRes = localRes;
        }

        public void setNew(int aNew) {
            this.isNew = aNew;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        public void setSingle_paster(List<SinglePasterBean> single_paster) {
            this.single_paster = single_paster;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        /**
         * True only when purchase equals 3. Purchase values of 0, 1 or 2 all give false.
         * PasterPersonalDetailsBean.ContentBean.showVip uses the same rule.
         */
        public boolean showVip() {
            return purchase == 3;
        }
    }
}
