/*
 * Describes one image row in a multi-type list: its path, edit and selection flags, and two
 * picture indices that start at 0. getItemType hands itemType to the adapter.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ImageEditBean implements Serializable,MultiItemEntity {

    public int itemType;
    public String imagePath;
    public boolean isEdit = false;//当前图片是否在编辑
    public boolean selected = false;//选中模板的图片
    public int picture_type = 0;
    public int picture_idx = 0;

    /**
     * Sets only itemType, leaving imagePath null and both flags false.
     */
    public ImageEditBean(int itemType) {
        this.itemType = itemType;
    }

    public ImageEditBean(int itemType, String imagePath, boolean isEdit, boolean selected) {
        this.itemType = itemType;
        this.imagePath = imagePath;
        this.isEdit = isEdit;
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
