package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * data holds the sorted sections and products holds the purchasable items, using the same
 * ProductsBean type as VipPageBean.
 */
public class VipBean implements Serializable {


    private List<VipSortBean> data;
    private List<VipPageBean.ProductsBean> products;

    public List<VipSortBean> getData() {
        return data;
    }

    public void setData(List<VipSortBean> data) {
        this.data = data;
    }

    public List<VipPageBean.ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<VipPageBean.ProductsBean> products) {
        this.products = products;
    }
}
