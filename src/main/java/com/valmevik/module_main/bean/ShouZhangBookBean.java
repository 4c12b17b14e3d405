/*
 * Describes one book entry that a multi-type list adapter can render, with ids, cover data, flags
 * and counters held as plain get/set fields. The view type the adapter asks for comes from
 * book_type, so one list can mix layouts by that value. An instance can be filled field by field
 * through setters or partly through the four-argument constructor. Being Serializable, it can be
 * passed whole between components.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ShouZhangBookBean implements MultiItemEntity, Serializable {
    private String id;
    private String cover;
    private String name;
    private String cover_id;
    private String cover_name;
    private String share_url;
    private String created_at;
    private int cover_res;
    private int type;
    private int book_type;
    private int num;
    private int is_default;
    private int is_flip;
    /**
     * A plain boolean, unlike the int-typed is_default and is_flip. It starts false and only
     * setIs_select changes it.
     */
    private boolean is_select;
    private int page_num;


    /**
     * Leaves every field at its Java default: null strings, zero ints and false.
     */
    public ShouZhangBookBean() {

    }

    /**
     * Sets only these four fields. The id, cover fields, counters and flags stay at their defaults
     * until set.
     */
    public ShouZhangBookBean(int book_type, String name, int cover_res, int type) {
        this.book_type = book_type;
        this.name = name;
        this.cover_res = cover_res;
        this.type = type;
    }

    public int getBook_type() {
        return book_type;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_id() {
        return cover_id;
    }

    public String getCover_name() {
        return cover_name;
    }

    public int getCover_res() {
        return cover_res;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public int getIs_default() {
        return is_default;
    }

    public int getIs_flip() {
        return is_flip;
    }

    /**
     * Returns book_type, so calling setBook_type changes the view type the adapter uses. For
     * example, a bean built with book_type 2 reports item type 2.
     */
    @Override
    public int getItemType() {
        return getBook_type();
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getPage_num() {
        return page_num;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getType() {
        return type;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    public void setCover_name(String cover_name) {
        this.cover_name = cover_name;
    }

    public void setCover_res(int cover_res) {
        this.cover_res = cover_res;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setIs_flip(int is_flip) {
        this.is_flip = is_flip;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setType(int type) {
        this.type = type;
    }
}
