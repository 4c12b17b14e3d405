/*
 * Holds the task counters task_complete and task_total, plus a list of DataBean entries, each with
 * newest_id, name and type. The counters are stored as given, with no check between them. Nothing
 * keeps task_complete at or below task_total, and a caller dividing by task_total must handle 0
 * itself.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class ShopMallBean implements Serializable {

    private int task_complete;
    private int task_total;
    /**
     * Null until set. getData returns the stored list itself, not a copy made here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getTask_complete() {
        return task_complete;
    }

    public int getTask_total() {
        return task_total;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTask_complete(int task_complete) {
        this.task_complete = task_complete;
    }

    public void setTask_total(int task_total) {
        this.task_total = task_total;
    }

    public static class DataBean implements Serializable {

        private int newest_id;
        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public int getNewest_id() {
            return newest_id;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNewest_id(int newest_id) {
            this.newest_id = newest_id;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
