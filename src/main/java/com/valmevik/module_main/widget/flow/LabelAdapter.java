/*
 * Keeps the item list and turns each item into a label view through the subclass's getView.
 */
package com.valmevik.module_main.widget.flow;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a LabelLayout one label view per item.
 */
public abstract class LabelAdapter<T> {
    private final List<T> data;

    public LabelAdapter(List<T> data) {
        // Null becomes an empty list, so getCount returns 0 and no labels are made.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
