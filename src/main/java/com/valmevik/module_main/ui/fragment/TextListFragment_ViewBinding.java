/*
 * Binds TextListFragment's refresh layout and recycler view from the inflated root, and clears
 * both on unbind.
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

public class TextListFragment_ViewBinding implements Unbinder {
    public TextListFragment target;

    @UiThread
    public TextListFragment_ViewBinding(TextListFragment target, View source) {
        this.target = target;
        // The layout ids use underscores while the fields use camel case; a missing or mistyped
        // view throws here.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rvTextList = Utils.findRequiredViewAsType(source, R.id.rv_text_list, "field 'rvTextList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A cleared binding has no target, so a second call throws instead of passing silently.
        TextListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.refreshLayout = null;
        target.rvTextList = null;
    }
}
