package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * One color swatch of a palette: a color string such as "#FF0000" and whether it is checked.
 */
public class ColorBean implements Serializable {

    /**
     * color is fixed by the constructor; only selected can change afterwards.
     */
    private String color;
    private boolean selected;

    public ColorBean(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
