/*
 * Groups six lists of VipMaterialBean, named paster_bag_list, single_paster_list and four
 * priviledge_ lists, with a list of the nested ProductsBean. Every accessor hands back or stores
 * the list reference itself, so changing a returned list changes the bean. Each list stays null
 * until its setter runs.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class VipPageBean implements Serializable {


    private List<VipMaterialBean> paster_bag_list;
    private List<VipMaterialBean> priviledge_background_list;
    private List<VipMaterialBean> priviledge_brush_list;
    private List<VipMaterialBean> priviledge_flower_font_list;
    private List<VipMaterialBean> priviledge_font_list;
    /**
     * Inside this class ProductsBean resolves to the nested VipPageBean.ProductsBean, which
     * shadows any same-named type in the package, so these elements cannot go into a list of that
     * other type.
     */
    private List<ProductsBean> products;
    private List<VipMaterialBean> single_paster_list;

    public List<VipMaterialBean> getPaster_bag_list() {
        return paster_bag_list;
    }

    public void setPaster_bag_list(List<VipMaterialBean> paster_bag_list) {
        this.paster_bag_list = paster_bag_list;
    }

    public List<VipMaterialBean> getPriviledge_background_list() {
        return priviledge_background_list;
    }

    public void setPriviledge_background_list(List<VipMaterialBean> priviledge_background_list) {
        this.priviledge_background_list = priviledge_background_list;
    }

    public List<VipMaterialBean> getPriviledge_brush_list() {
        return priviledge_brush_list;
    }

    public void setPriviledge_brush_list(List<VipMaterialBean> priviledge_brush_list) {
        this.priviledge_brush_list = priviledge_brush_list;
    }

    public List<VipMaterialBean> getPriviledge_flower_font_list() {
        return priviledge_flower_font_list;
    }

    public void setPriviledge_flower_font_list(List<VipMaterialBean> priviledge_flower_font_list) {
        this.priviledge_flower_font_list = priviledge_flower_font_list;
    }

    public List<VipMaterialBean> getPriviledge_font_list() {
        return priviledge_font_list;
    }

    public void setPriviledge_font_list(List<VipMaterialBean> priviledge_font_list) {
        this.priviledge_font_list = priviledge_font_list;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public List<VipMaterialBean> getSingle_paster_list() {
        return single_paster_list;
    }

    public void setSingle_paster_list(List<VipMaterialBean> single_paster_list) {
        this.single_paster_list = single_paster_list;
    }

    /**
     * One material entry: id is an int and the other six fields are Strings, all filled only
     * through setters because the class has only the default constructor.
     */
    public static class VipMaterialBean implements Serializable {
        private int id;
        private String title;
        private String description;
        private String thumbnail;
        private String content;
        private String cover;
        private String case_img;

        /**
         * case_img, cover and content sit beside thumbnail as independent Strings; none is derived
         * from another, and each getter returns null until set.
         */
        public String getCase_img() {
            return case_img;
        }

        public void setCase_img(String case_img) {
            this.case_img = case_img;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * id is the only int field here; compare it with ==, and compare the String fields with
         * equals.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }


    /**
     * The products of this page's payload (VipBean and VipSortBean use the top-level ProductsBean).
     */
    public static class ProductsBean implements Serializable {
        private String title;
        private String desc;
        /**
         * price is kept as a String, so it is shown or compared as text; nothing here parses it
         * into a number.
         */
        private String price;
        /**
         * subscribe_goods_id is a String carried unchanged; no method here reads or checks it.
         */
        private String subscribe_goods_id;
        /**
         * select and desc_line start false; setSelect changes only this item, so keeping a single
         * selection across a list is up to the caller.
         */
        private boolean select;
        private boolean desc_line;


        public boolean isDesc_line() {
            return desc_line;
        }

        public void setDesc_line(boolean desc_line) {
            this.desc_line = desc_line;
        }



        /**
         * title and desc are plain Strings with no formatting; desc_line is a separate flag beside
         * desc, not part of its text.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSubscribe_goods_id() {
            return subscribe_goods_id;
        }

        public void setSubscribe_goods_id(String subscribe_goods_id) {
            this.subscribe_goods_id = subscribe_goods_id;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }


    }
}
