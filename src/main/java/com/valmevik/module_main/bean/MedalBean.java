/*
 * Holds the fields of one medal record behind plain getters and setters, with no logic between
 * them. The only behaviour is the view type: itemType starts at 1, can be changed by the int
 * constructor or setItemType, and is what a multi-type list adapter reads through getItemType.
 * Field names are snake_case and the accessors mirror them (getComplete_count, isIs_top), so any
 * name-based mapping that fills this bean depends on these exact names.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Data holder for one medal entry. As a MultiItemEntity it reports a view type through getItemType, which
 * returns the itemType field unchanged.
 */
public class MedalBean implements Serializable, MultiItemEntity {

    private String icon;
    private String title;
    private String detail;
    private int complete_count;
    /**
     * Defaults to 1, so a bean built with the no-arg constructor, or filled by a mapper that never
     * sets itemType, reports view type 1.
     */
    private int itemType = 1;
    private String thumbnail;
    private String medal_name;
    private String content;
    private String content_gray;
    private int id;
    private int total_num;
    private int complete_num;
    private int status;
    private int category;
    private boolean is_top;

    public int getCategory() {
        return category;
    }

    public int getComplete_count() {
        return complete_count;
    }

    public int getComplete_num() {
        return complete_num;
    }

    public String getContent() {
        return content;
    }

    public String getContent_gray() {
        return content_gray;
    }

    public String getDetail() {
        return detail;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_num() {
        return total_num;
    }

    /**
     * Boolean getters take the is prefix, which gives the doubled name isIs_top for the field
     * is_top; the matching setter is setIs_top.
     */
    public boolean isIs_top() {
        return is_top;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setComplete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    public void setComplete_num(int complete_num) {
        this.complete_num = complete_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_gray(String content_gray) {
        this.content_gray = content_gray;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    /**
     * Keeps itemType at 1 and leaves every other field at its Java default: null for strings, 0
     * for ints, false for is_top.
     */
    public MedalBean() {
    }

    /**
     * Sets only the view type. For example, new MedalBean(0) makes getItemType return 0, and all
     * data fields stay unset.
     */
    public MedalBean(int itemType) {
        this.itemType = itemType;
    }
}
