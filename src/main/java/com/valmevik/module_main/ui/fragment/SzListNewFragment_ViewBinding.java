/*
 * Fills SzListNewFragment's refresh layout and recycler view from an inflated view by id and
 * expected type, failing if either is absent, and clears both fields on unbind. unbind may run
 * only once: the first call nulls target, so any later call throws IllegalStateException.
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

public class SzListNewFragment_ViewBinding implements Unbinder {
    public SzListNewFragment target;

    @UiThread
    public SzListNewFragment_ViewBinding(SzListNewFragment szListFragment, View view) {
        this.target = szListFragment;
        szListFragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        szListFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SzListNewFragment szListFragment = this.target;
        if (szListFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields so that a repeat call is caught by the check above.
        this.target = null;
        szListFragment.mRefreshLayout = null;
        szListFragment.mRecyclerView = null;
    }
}
