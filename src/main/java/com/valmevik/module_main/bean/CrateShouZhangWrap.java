/*
 * Holds a thumbnail string, a list of thumbnail strings and a JSON string. The only constructor
 * takes all three, and the list is stored as the same object that was passed in, not a copy.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class CrateShouZhangWrap implements Serializable {

    private String thumbnail;
    private List<String> thumblist;
    /**
     * Stored as raw text; nothing here parses or checks it.
     */
    private String json;

    public CrateShouZhangWrap(String thumbnail, List<String> thumblist, String json){
        this.thumbnail=thumbnail;
        this.thumblist=thumblist;
        this.json=json;
    }



    public String getJson() {
        return json;
    }

    public List<String> getThumblist() {
        return thumblist;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setThumblist(List<String> thumblist) {
        this.thumblist = thumblist;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
