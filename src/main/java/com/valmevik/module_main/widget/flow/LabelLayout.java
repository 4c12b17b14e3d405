/*
 * Builds all child views from an adapter in one pass and forwards each tap, with the label's
 * index, to one listener that may be set before or after.
 */
package com.valmevik.module_main.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a LabelAdapter; reports taps on its labels.
 */
public class LabelLayout extends FlowLayout {
    private OnItemStateListener onItemStateListener;

    public LabelLayout(Context context) {
        super(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the labels with the adapter's views.
     */
    public <T> void setAdapter(LabelAdapter<T> adapter) {
        // Old labels go first, so a second setAdapter call replaces rather than appends.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View label = adapter.getView(this, i, adapter.getItem(i));
            // The lambda needs an effectively final copy of the loop index.
            final int position = i;
            label.setOnClickListener(v -> {
                // The listener is read at tap time, so setting or clearing it later still takes
                // effect.
                if (onItemStateListener != null) {
                    onItemStateListener.onItemClick(v, position, LabelLayout.this);
                }
            });
            addView(label);
        }
    }

    public void setOnItemStateListener(OnItemStateListener onItemStateListener) {
        this.onItemStateListener = onItemStateListener;
    }
}
