/*
 * Describes one selectable entry with an id, an svgPath string, a thumbnail, a width and height,
 * and a public selected flag. getItemType returns the type field, so that value picks the row
 * layout in a multi-type adapter.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ImagePathBean implements Serializable, MultiItemEntity {
    private int id;

    /**
     * No method here writes this field, so it stays 0 unless something fills fields directly, such
     * as reflection-based JSON parsing.
     */
    private int type;

    private String svgPath;

    private int width;

    private int height;

    private String thumb;
    public boolean selected = false;

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getSvgPath() {
        return svgPath;
    }

    public String getThumb() {
        return thumb;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
