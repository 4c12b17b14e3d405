/*
 * Finds views under one root by id and caches each one found, so repeated lookups skip the tree
 * search.
 */
package com.valmevik.module_common.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up and caches the views of a dialog's root view.
 */
public class ViewHolder {

    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // Misses are not cached, so a view added later with that id is still found, and an
            // absent id returns null each time.
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }
}
