/*
 * Describes one section of a multi-type list: its item type, a title and three lists, with
 * products and privileges starting empty and list entries starting null, each replaced whole by
 * its setter.
 */
package com.valmevik.module_main.bean;


import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * getItemType returns type, so setType also changes how the item is reported through MultiItemEntity.
 */
public class VipSortBean implements MultiItemEntity, Serializable {

    /**
     * Created as empty ArrayLists, so both getters return non-null unless a setter passes null;
     * ProductsBean here is the package-level type, not VipPageBean's nested one.
     */
    private List<ProductsBean> productsBeanList = new ArrayList<>();
    private List<VipPrivilegeBean> privilegeBeanList = new ArrayList<>();

    /**
     * 列表项类型
     */
    private int type;

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * list has no initializer, unlike the two lists above, and is null until setList runs.
     */
    private List<VipListBean> list;
    private String title;

    public List<VipListBean> getList() {
        return list;
    }

    public void setList(List<VipListBean> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<ProductsBean> getProductsBeanList() {
        return productsBeanList;
    }

    public void setProductsBeanList(List<ProductsBean> productsBeanList) {
        this.productsBeanList = productsBeanList;
    }

    public List<VipPrivilegeBean> getPrivilegeBeanList() {
        return privilegeBeanList;
    }

    public void setPrivilegeBeanList(List<VipPrivilegeBean> privilegeBeanList) {
        this.privilegeBeanList = privilegeBeanList;
    }

    public VipSortBean(int type) {
        this.type = type;
    }

    /**
     * Leaves type 0, which getItemType reports until setType is called.
     */
    public VipSortBean() {
    }
}
