package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One book cover of source/cover. The cover list is shown for a handbook (book_type 1) or a notes
 * book (2); the screen sets book_type, and the adapter picks the cell layout from it.
 */
public class ShouZhangBookCoverBean implements Serializable, MultiItemEntity {

    private String id;
    private String title;
    private String content;
    private String thumbnail;
    /**
     * Starts at 1, so a cover read from the answer uses the handbook layout until the screen sets
     * another type.
     */
    private int book_type = 1;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    /**
     * The item type is book_type itself, so only values the adapter has layouts for may be set.
     */
    @Override
    public int getItemType() {
        return book_type;
    }
}
