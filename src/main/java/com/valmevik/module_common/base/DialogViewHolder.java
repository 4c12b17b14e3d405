package com.valmevik.module_common.base;

import android.view.View;

/**
 * The same view cache as ViewHolder, read through getView.
 */
public class DialogViewHolder extends ViewHolder {

    public DialogViewHolder(View rootView) {
        super(rootView);
    }

    /**
     * Shares findView's cache, so each view is searched for only once, whichever call comes first.
     */
    public <T extends View> T getView(int id) {
        return findView(id);
    }
}
