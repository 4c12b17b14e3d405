/*
 * Shows a centred horizontal row of page-indicator images with one of them marked as selected.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * populate rebuilds the row, and setSelectedIndex moves the selected state between the existing
 * images. The indicators list mirrors the child views in order, and selectedIndex records the last
 * index applied.
 */
public class HomeIndicator extends LinearLayout {
    public List<ImageView> indicators;
    public int selectedIndex;

    public HomeIndicator(Context context) {
        this(context, null);
    }

    public HomeIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicators = new ArrayList<>();
        selectedIndex = 0;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces every existing indicator with count new square images of side width, each with
     * padding on all four sides. A count of 0 or less changes nothing. A defaultIndex of count or
     * more falls back to 0: count 3 with defaultIndex 5 selects the first image.
     */
    public void populate(int count, int width, int padding, @DrawableRes int drawableRes, int defaultIndex) {
        if (count <= 0) return;
        if (defaultIndex >= count) {
            defaultIndex = 0;
        }
        this.selectedIndex = defaultIndex;
        indicators.clear();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(drawableRes);
            LayoutParams params = new LayoutParams(width, width);
            params.setMargins(padding, padding, padding, padding);
            if (i == defaultIndex) {
                imageView.setSelected(true);
            }
            addView(imageView, params);
            indicators.add(imageView);
        }

    }

    public int getSelected() {
        return selectedIndex;
    }

    /**
     * An index of -1 is treated as 0. An index outside the list deselects every image and leaves
     * selectedIndex unchanged, since no position matches it.
     */
    public void setSelectedIndex(int index) {
        if (index == -1) index = 0;
        for (int i = 0; i < indicators.size(); i++) {
            ImageView indicator = indicators.get(i);
            if (index == i) {
                selectedIndex = i;
                indicator.setSelected(true);
            } else {
                // Only images that are currently selected are touched, which avoids needless state
                // changes on the others.
                if (indicator.isSelected()) {
                    indicator.setSelected(false);
                }
            }
        }
    }
}
