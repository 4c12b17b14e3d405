/*
 * Fills PasterListFragment's two view fields from the inflated layout and clears them again. The
 * constructor looks up refreshLayout and rvPasterList by id, failing if a view is absent or of
 * another type; unbind nulls both fields and drops the target, so a second unbind finds it null
 * and throws.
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

public class PasterListFragment_ViewBinding implements Unbinder {
    public PasterListFragment target;

    @UiThread
    public PasterListFragment_ViewBinding(PasterListFragment target, View source) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rvPasterList = Utils.findRequiredViewAsType(source, R.id.rv_paster_list, "field 'rvPasterList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PasterListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.refreshLayout = null;
        target.rvPasterList = null;
    }
}
