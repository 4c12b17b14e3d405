/*
 * Holds a version number and a list of strings named white_lists, with plain getters and setters
 * and no checks on either value.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class EditWhiteListBean implements Serializable {

    private int json_version;

    private List<String> white_lists;

    public int getJson_version() {
        return json_version;
    }

    public List<String> getWhite_lists() {
        return white_lists;
    }

    public void setJson_version(int json_version) {
        this.json_version = json_version;
    }

    public void setWhite_lists(List<String> white_lists) {
        this.white_lists = white_lists;
    }
}
