/*
 * Fills TemplateOtherFragment's recycler view and refresh layout from the inflated root, and
 * clears both again on unbind.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class TemplateOtherFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbound; a second unbind throws because of it.
     */
    public TemplateOtherFragment target;

    @UiThread
    public TemplateOtherFragment_ViewBinding(TemplateOtherFragment target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or names a view of another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateOtherFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Only references are dropped; the views themselves are left untouched.
        this.target = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
