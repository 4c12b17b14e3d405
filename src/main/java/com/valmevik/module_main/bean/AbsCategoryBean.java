/*
 * Holds one page of a paged category list: the page number, the last page number and the category
 * items. Each CategoryBean carries an id and title as in the sample above, plus a local chosen
 * flag that the sample payload lacks.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class AbsCategoryBean implements Serializable {

    /**
     * current_page : 2
     * data : [{"id":"1","title":"分类1"},{"id":"2","title":"分类2"},{"id":"3","title":"分类3"}]
     * last_page : 8
     */

    private int current_page;
    /**
     * With current_page 2 and last_page 8 as in the sample, six more pages follow.
     */
    private int last_page;
    /**
     * Stays null until set or filled, so callers must handle a missing list.
     */
    private List<CategoryBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<CategoryBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<CategoryBean> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public static class CategoryBean implements Serializable{
        /**
         * id : 1
         * title : 分类1
         */

        private String id;
        private String title;
        /**
         * Missing from the sample payload, so it stays false until setChoosed changes it.
         */
        private boolean isChoosed;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
