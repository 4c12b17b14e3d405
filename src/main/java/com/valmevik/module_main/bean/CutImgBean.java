/*
 * Describes one row in a multi-type list of cut images; getItemType returns the itemType given at
 * construction so the list adapter can choose the row's layout.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CutImgBean implements Serializable, MultiItemEntity {

    public int itemType;
    public long updateTime;
    public String localPath;
    public String imageUrl;

    public CutImgBean(long updateTime, String localPath, String imageUrl, int itemType) {
        this.updateTime = updateTime;
        this.localPath = localPath;
        this.imageUrl = imageUrl;
        this.itemType = itemType;
    }

    /**
     * Sets only itemType, leaving updateTime 0 and both paths null.
     */
    public CutImgBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
