/*
 * Holds one item's display and status data as plain fields with getters and setters, and derives
 * one flag, showVip, from the purchase code. The id is a String here. Yes/no values are split
 * between booleans (is_collection, is_vip) and ints (isNew, isOriginal, advert).
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class SinglePasterBean implements Serializable {

    private String id;
    private int category;
    private String title;
    private String thumbnail;
    private int advert;
    private int used;
    private String author;
    /**
     * An int rather than a boolean; nothing in this bean interprets its value.
     */
    private int isNew;
    private boolean is_collection;
    private int purchase;
    private String content;
    /**
     * Stored apart from purchase. showVip never reads it, so the two can disagree.
     */
    private boolean is_vip;
    /**
     * The original string and the isOriginal int are separate fields, and no code here links them.
     */
    private String original;
    private int isOriginal;
    /**
     * Kept as a raw string; nothing in this bean parses it.
     */
    private String extra;
    private int author_type;

    public int getAdvert() {
        return advert;
    }

    public String getAuthor() {
        return author;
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

    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getIsOriginal() {
        return isOriginal;
    }

    public String getOriginal() {
        return original;
    }

    public int getPurchase() {
        return purchase;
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

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setAdvert(int advert) {
        this.advert = advert;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setIsOriginal(int isOriginal) {
        this.isOriginal = isOriginal;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setPurchase(int purchase) {
        this.purchase = purchase;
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
     * True only when purchase equals 3. Purchase 3 gives true, while 0, 1 or 2 give false, and
     * is_vip is not consulted.
     */
    public boolean showVip() {
        return purchase == 3;
    }
}
