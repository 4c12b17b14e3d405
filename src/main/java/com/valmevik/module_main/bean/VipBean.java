package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * data holds the sorted sections and products holds the purchasable items (the ProductsBean that
 * the VIP screen and its price list show).
 */
public class VipBean implements Serializable {


    private List<VipSortBean> data;
    private List<ProductsBean> products;

    public List<VipSortBean> getData() {
        return data;
    }

    public void setData(List<VipSortBean> data) {
        this.data = data;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }
}
