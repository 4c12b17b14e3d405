package com.valmevik.module_main.widget.flow;

import android.view.View;

/**
 * Told when a label of a LabelLayout is tapped. Subclasses override only what they need.
 */
public abstract class OnItemStateListener {

    /**
     * Empty by default, so a subclass need not override it.
     */
    public void onItemClick(View view, int position, FlowLayout parent) {
    }
}
