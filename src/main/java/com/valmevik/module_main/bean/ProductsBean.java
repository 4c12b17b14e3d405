/*
 * Holds one product option: text fields for title, price, origin_price, desc and
 * subscribe_goods_id, plus two flags, selected and desc_line, that default to false. Setters store
 * values as given, with no checks.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class ProductsBean implements Serializable {

    private boolean selected;
    private boolean desc_line;
    private String desc;
    private String subscribe_goods_id;
    /**
     * Both prices are Strings, so comparing them as text compares characters. For example,
     * "9.9".compareTo("19.9") is positive because '9' sorts after '1'. Numeric work needs parsing
     * first.
     */
    private String origin_price;
    private String title;
    private String price;

    public String getDesc() {
        return desc;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscribe_goods_id() {
        return subscribe_goods_id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDesc_line() {
        return desc_line;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc_line(boolean desc_line) {
        this.desc_line = desc_line;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubscribe_goods_id(String subscribe_goods_id) {
        this.subscribe_goods_id = subscribe_goods_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
