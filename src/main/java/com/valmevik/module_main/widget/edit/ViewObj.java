/*
 * Wraps a view and its margin layout params so that width, height or one margin can be changed at
 * a time. Each setter changes one field of the params object and reapplies it.
 */
package com.valmevik.module_main.widget.edit;

import android.view.View;
import android.view.ViewGroup;

public class ViewObj {

    private final View view;
    /**
     * The same params object is edited and reapplied each time, so earlier changes stay in place.
     */
    private final ViewGroup.MarginLayoutParams params;

    public ViewObj(View view, ViewGroup.MarginLayoutParams params) {
        this.view = view;
        this.params = params;
    }

    public void setWidth(int width) {
        params.width = width;
        view.setLayoutParams(params);
    }

    public void setHeight(int height) {
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setMarginLeft(int left) {
        params.leftMargin = left;
        view.setLayoutParams(params);
    }

    public void setMarginTop(int top) {
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    public void setMarginRight(int right) {
        params.rightMargin = right;
        view.setLayoutParams(params);
    }

    public void setMarginBottom(int bottom) {
        params.bottomMargin = bottom;
        view.setLayoutParams(params);
    }
}
