/*
 * A horizontal row of BrushStyleBarItem buttons that works as a toggle group. addBarItem gives the
 * i-th item the i-th id from ids. A tap unselects every other item, flips the tapped one and
 * reports it with its index in ids. Because ids follow insertion order, findBarById and
 * setItemVisibility can find items by those fixed ids.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

import java.util.List;

public class BrushStyleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Ids assigned in the order items are added; they also supply the index passed to the
     * listener.
     */
    private int[] ids = { R.id.brush_choose, R.id.brush_color, R.id.brush_line, R.id.brush_size };
    private OnBarSelectedListener listener;

    public BrushStyleBar(Context context) {
        this(context, null);
    }

    public BrushStyleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushStyleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns -1 when the id is not in ids.
     */
    private int getIndex(@IdRes int id) {
        for (int i = 0, len = ids.length; i < len; i++) {
            if (ids[i] == id) return i;
        }
        return -1;
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Item i takes ids[i], so at most ids.length items can be added. Each item has weight 1, so
     * items share the row's spare width equally.
     */
    public void addBarItem(List<BrushStyleBarItem> barItems) {
        if (barItems == null) {
            return;
        }
        int len = barItems.size();
        for (int i = 0; i < len; i++) {
            BrushStyleBarItem item = barItems.get(i);
            item.setId(ids[i]);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1;
            item.setOnClickListener(this);
            addView(item, params);
        }
    }

    /**
     * Each child is cast to BrushStyleBarItem, so only such items may be added to this bar.
     */
    public void clearSelected() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            BrushStyleBarItem child = (BrushStyleBarItem) getChildAt(i);
            child.setSelected(false);
        }
    }

    public BrushStyleBarItem findBarById(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public void onClick(View v) {
        setSelect((BrushStyleBarItem) v);
    }

    public void setItemVisibility(@IdRes int id, int visibility) {
        BrushStyleBarItem item = findBarById(id);
        item.setVisibility(visibility);
    }

    public void setOnBarSelectedListener(OnBarSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selection is a toggle: tapping the selected item unselects it, so at most one item is
     * selected and possibly none. The listener is called in both cases and can read
     * item.isSelected() to tell them apart.
     */
    public void setSelect(BrushStyleBarItem item) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            BrushStyleBarItem child = (BrushStyleBarItem) getChildAt(i);
            if (child.getId() != item.getId()) {
                child.setSelected(false);
            }
        }
        item.setSelected(!item.isSelected());
        if (listener != null) {
            listener.onSelected(item, getIndex(item.getId()));
        }
    }

    public interface OnBarSelectedListener {
        void onSelected(BrushStyleBarItem item, int position);
    }
}
