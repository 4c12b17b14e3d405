/*
 * Holds one set of text styling values as plain data: font size and scale, center position,
 * colors, stroke, shadow offsets, blur, dotted size, spacing, alignment and a line limit, each
 * behind a getter and setter. ViewsBean keeps a list of these and copies each one with clone. Java
 * serialization and Object.clone handle the whole object without custom code.
 */
package com.valmevik.module_main.bean.edit;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every number 0, every flag
 * false and every String null until set.
 */
public class HuaZiBean implements Cloneable, Serializable {

    private float font_scale;
    private float font_size;
    private boolean is_shadow;
    private float center_x;
    private float center_y;
    private boolean is_blur;
    private String font_url;
    private boolean is_stroke;
    private String blur_color;
    private String default_text;
    private float dotted_width;
    private float shadow_y;
    private float blur_radius;
    private float text_space;
    private String shadow_color;
    private float dotted_height;
    private float line_space;
    private boolean is_bold;
    private float stroke_width;
    private float shadow_x;
    private int text_max_line;
    private int text_alignment;
    private String font_family;
    private String stroke_color;
    private String text_color;

    public float getFont_scale() {
        return font_scale;
    }

    public void setFont_scale(float font_scale) {
        this.font_scale = font_scale;
    }

    public float getFont_size() {
        return font_size;
    }

    public void setFont_size(float font_size) {
        this.font_size = font_size;
    }

    /**
     * Boolean getters add "is" in front of the field name, which gives isIs_shadow; is_blur,
     * is_stroke and is_bold follow the same pattern.
     */
    public boolean isIs_shadow() {
        return is_shadow;
    }

    public void setIs_shadow(boolean is_shadow) {
        this.is_shadow = is_shadow;
    }

    public float getCenter_x() {
        return center_x;
    }

    public void setCenter_x(float center_x) {
        this.center_x = center_x;
    }

    public float getCenter_y() {
        return center_y;
    }

    public void setCenter_y(float center_y) {
        this.center_y = center_y;
    }

    public boolean isIs_blur() {
        return is_blur;
    }

    public void setIs_blur(boolean is_blur) {
        this.is_blur = is_blur;
    }

    public String getFont_url() {
        return font_url;
    }

    public void setFont_url(String font_url) {
        this.font_url = font_url;
    }

    public boolean isIs_stroke() {
        return is_stroke;
    }

    public void setIs_stroke(boolean is_stroke) {
        this.is_stroke = is_stroke;
    }

    public String getBlur_color() {
        return blur_color;
    }

    public void setBlur_color(String blur_color) {
        this.blur_color = blur_color;
    }

    public String getDefault_text() {
        return default_text;
    }

    public void setDefault_text(String default_text) {
        this.default_text = default_text;
    }

    public float getDotted_width() {
        return dotted_width;
    }

    public void setDotted_width(float dotted_width) {
        this.dotted_width = dotted_width;
    }

    public float getShadow_y() {
        return shadow_y;
    }

    public void setShadow_y(float shadow_y) {
        this.shadow_y = shadow_y;
    }

    public float getBlur_radius() {
        return blur_radius;
    }

    public void setBlur_radius(float blur_radius) {
        this.blur_radius = blur_radius;
    }

    public float getText_space() {
        return text_space;
    }

    public void setText_space(float text_space) {
        this.text_space = text_space;
    }

    public String getShadow_color() {
        return shadow_color;
    }

    public void setShadow_color(String shadow_color) {
        this.shadow_color = shadow_color;
    }

    public float getDotted_height() {
        return dotted_height;
    }

    public void setDotted_height(float dotted_height) {
        this.dotted_height = dotted_height;
    }

    public float getLine_space() {
        return line_space;
    }

    public void setLine_space(float line_space) {
        this.line_space = line_space;
    }

    public boolean isIs_bold() {
        return is_bold;
    }

    public void setIs_bold(boolean is_bold) {
        this.is_bold = is_bold;
    }

    public float getStroke_width() {
        return stroke_width;
    }

    public void setStroke_width(float stroke_width) {
        this.stroke_width = stroke_width;
    }

    public float getShadow_x() {
        return shadow_x;
    }

    public void setShadow_x(float shadow_x) {
        this.shadow_x = shadow_x;
    }

    public int getText_max_line() {
        return text_max_line;
    }

    public void setText_max_line(int text_max_line) {
        this.text_max_line = text_max_line;
    }

    public int getText_alignment() {
        return text_alignment;
    }

    public void setText_alignment(int text_alignment) {
        this.text_alignment = text_alignment;
    }

    public String getFont_family() {
        return font_family;
    }

    public void setFont_family(String font_family) {
        this.font_family = font_family;
    }

    public String getStroke_color() {
        return stroke_color;
    }

    public void setStroke_color(String stroke_color) {
        this.stroke_color = stroke_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    /**
     * Object.clone copies every field. All fields are primitives or immutable Strings, so the copy
     * shares no mutable state with the original. CloneNotSupportedException stays in the
     * signature, so callers must catch or declare it, as ViewsBean.clone does in its try block. It
     * is not thrown here because the class implements Cloneable.
     */
    @NonNull
    @Override
    public HuaZiBean clone() throws CloneNotSupportedException {
        return (HuaZiBean) super.clone();
    }
}
