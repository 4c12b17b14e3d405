/*
 * Wraps a list of search entries for a multi-type list adapter, with the item type fixed when the
 * object is built and no setter for it. Each DataBean entry carries a name, an int type and a hot
 * flag, each set on its own.
 */
package com.valmevik.module_main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements MultiItemEntity so getItemType can report a type; 0 comes from the no-arg constructor and 1 from
 * the list constructor.
 */
public class TzSearchHotBean implements Serializable, MultiItemEntity {

    public TzSearchHotBean() {
        this.itemType = 0;
    }

    private int itemType;
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * data is null after the no-arg constructor until setData runs, so readers must allow for
     * null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * setData leaves itemType alone, so an item built empty stays type 0 even once it holds a
     * list.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public TzSearchHotBean(List<DataBean> data) {
        this.itemType = 1;
        this.data = data;
    }

    /**
     * The no-arg constructor leaves name null, type 0 and is_hot false; the String constructor
     * sets only name.
     */
    public static class DataBean implements Serializable {


        public DataBean() {
        }


        private String name;
       public String getName() {
            return name;
        }

        private int type;

       public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private boolean is_hot;

       public boolean isIs_hot() {
            return is_hot;
        }

        public void setIs_hot(boolean is_hot) {
            this.is_hot = is_hot;
        }

        public void setName(String name) {
            this.name = name;
        }

        public DataBean(String name) {
            this.name = name;
        }

    }


}
