/*
 * Holds a page of background items with paging fields, a total and an is_vip flag. Each
 * BacItemBean implements MultiItemEntity from the adapter library, so a multi-type list adapter
 * can pick its layout from getItemType. Items built by the no-arg constructor report type 1, and
 * the int constructor or setItemType sets any other type.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class BacBean implements Serializable {

    private int current_page;
    private int last_page;
    private int total;
    private List<BacItemBean> data;
    /**
     * Belongs to the response as a whole; each item has its own purchase value for showVip.
     */
    private boolean is_vip;

    public int getCurrent_page() {
        return current_page;
    }

    public List<BacItemBean> getData() {
        return data;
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

    public void setData(List<BacItemBean> data) {
        this.data = data;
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
     * One background entry; through MultiItemEntity it reports an item type, so a list can mix it with other
     * kinds of rows.
     */
    public static class BacItemBean implements MultiItemEntity, Serializable{

        private String id;
        private String content;
        private String thumbnail;
        private String type;
        private int purchase;
        /**
         * Default type 1 holds for items built with the no-arg constructor and for items whose
         * data sets no other value.
         */
        private int itemType = 1;

        public BacItemBean(){}

        /**
         * Creates an item with only a type and null content fields.
         */
        public BacItemBean(int itemType){
            this.itemType = itemType;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        /**
         * The adapter calls this to choose the row layout, so changing an item's type changes how
         * it is displayed.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public int getPurchase() {
            return purchase;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * True only when purchase equals 3; the default 0 gives false.
         */
        public boolean showVip() {
            return purchase==3;
        }
    }
}
