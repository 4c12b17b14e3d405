/*
 * Holds one note record and decides which row layout it uses. getItemType picks one of three view
 * types: 0 for a placeholder built with NoteBean(true), 2 when first_text is null or empty, and 1
 * otherwise. The type is recomputed from isEmpty and first_text on each call, so a later
 * setFirst_text can move a note to a different view type. clone makes a shallow field copy, so the
 * copy shares user_info and the String references with the original. All other members are plain
 * getters and setters.
 */
package com.valmevik.module_main.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Data holder for one note. Implements Cloneable so callers can take a shallow copy, and MultiItemEntity so
 * getItemType picks the view type.
 */
public class NoteBean implements Serializable, MultiItemEntity, Cloneable {

    /**
     * Public, so callers can also set it directly. When true, it overrides every other field in
     * getItemType.
     */
    public boolean isEmpty = false;
    private int id;
    private String title;
    private String content;
    private int book_type;
    private int book_id;
    private int uid;
    private int like_num;
    private boolean is_like;
    /**
     * clone copies this reference, not the UserInfoBean itself, so a change made through a clone's
     * user_info also shows in the original.
     */
    private UserInfoBean user_info;
    private String date;
    private int img_number;
    private int type;
    private int resource_type;
    private String created_at;
    private String updated_at;
    private boolean is_delete;
    private String share_url;
    private String first_image;
    private String first_text;
    private int follow_status;

    public NoteBean() {
    }

    /**
     * NoteBean(true) makes a data-less placeholder whose getItemType is 0. NoteBean(false) behaves
     * like the no-arg constructor.
     */
    public NoteBean(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public int getBook_id() {
        return book_id;
    }

    public int getBook_type() {
        return book_type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDate() {
        return date;
    }

    public String getFirst_image() {
        return first_image;
    }

    public String getFirst_text() {
        return first_text;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public int getId() {
        return id;
    }

    public int getImg_number() {
        return img_number;
    }

    @Override
    public int getItemType() {
        // The order of the checks matters: isEmpty wins even when first_text is set. With isEmpty
        // false, first_text null or "" gives 2. TextUtils.isEmpty checks only for null or zero
        // length, so " " gives 1.
        if (isEmpty) {
            return 0;
        } else if (TextUtils.isEmpty(first_text)) {
            return 2;
        } else {
            return 1;
        }
    }

    public int getLike_num() {
        return like_num;
    }

    public int getResource_type() {
        return resource_type;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }

    public void setFirst_text(String first_text) {
        this.first_text = first_text;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_number(int img_number) {
        this.img_number = img_number;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    @NonNull
    @Override
    public NoteBean clone() {
        // Object.clone copies each field value into a new object of the same runtime class, so the
        // cast holds. Because this class implements Cloneable, super.clone does not throw here,
        // and the null return is not reached, which matches @NonNull.
        try {
            return (NoteBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
