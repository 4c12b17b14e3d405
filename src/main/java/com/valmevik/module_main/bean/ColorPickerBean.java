package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * A color chosen in the color picker, kept in its history list. Two entries with the same color
 * are equal, so the history holds each color once.
 */
public class ColorPickerBean implements Serializable {

    private String color;
    private boolean selected;

    public ColorPickerBean(String color) {
        this.color = color;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorPickerBean)) return false;
        String other = ((ColorPickerBean) o).color;
        // selected is left out, so a checked entry and an unchecked entry of one color are equal.
        // A null color equals only another null color.
        return color == null ? other == null : color.equals(other);
    }

    @Override
    public int hashCode() {
        // Built from color alone to match equals; a null color gives 0.
        return color == null ? 0 : color.hashCode();
    }
}
