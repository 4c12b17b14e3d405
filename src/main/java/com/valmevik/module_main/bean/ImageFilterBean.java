/*
 * Describes one filter row in a multi-type list; it does not implement Serializable.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ImageFilterBean implements MultiItemEntity {
    public int itemType;
    public int img;
    public String name;
    public int filterType;
    public boolean selected = false;

    /**
     * Leaves img and filterType at 0.
     */
    public ImageFilterBean(int itemType, String name, boolean selected) {
        this.itemType = itemType;
        this.name = name;
        this.selected = selected;
    }

    /**
     * Leaves selected at false.
     */
    public ImageFilterBean(int itemType, int img, String name, int filterType) {
        this.itemType = itemType;
        this.img = img;
        this.name = name;
        this.filterType = filterType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
