/*
 * Fills SzGridNewFragment's refresh layout, frame layout and recycler view from an inflated view,
 * looking each up by id and expected type, and clears them again on unbind.
 * Utils.findRequiredViewAsType throws when a view is missing or of another type, so the layout
 * must define all three ids.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class SzGridNewFragment_ViewBinding implements Unbinder {
    public SzGridNewFragment target;

    @UiThread
    public SzGridNewFragment_ViewBinding(SzGridNewFragment szGridFragment, View view) {
        this.target = szGridFragment;
        szGridFragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        szGridFragment.flLayout = Utils.findRequiredViewAsType(view, R.id.flLayout, "field 'flLayout'", FrameLayout.class);
        szGridFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SzGridNewFragment szGridFragment = this.target;
        // target is nulled on the first call, so a second unbind lands here and throws.
        if (szGridFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        szGridFragment.mRefreshLayout = null;
        szGridFragment.flLayout = null;
        szGridFragment.mRecyclerView = null;
    }
}
