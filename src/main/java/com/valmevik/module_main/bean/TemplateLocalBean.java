/*
 * Pairs a local name and a thumbnail with a key and a selected flag, all plain fields with getters
 * and setters.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class TemplateLocalBean implements Serializable {
    private String localName;
    private String localThumb;
    private String key;
    /**
     * Neither constructor sets it, so every new instance starts unselected; only setSelected
     * changes it.
     */
    private boolean selected;

    /**
     * Leaves all three strings null.
     */
    public TemplateLocalBean() {

    }

    public TemplateLocalBean(String localName, String localThumb, String key) {
        this.localName = localName;
        this.localThumb = localThumb;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getLocalName() {
        return localName;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
