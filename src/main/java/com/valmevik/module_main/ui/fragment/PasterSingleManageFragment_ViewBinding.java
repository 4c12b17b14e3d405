/*
 * Binds a PasterSingleManageFragment's views. The constructor finds the required list and confirm
 * views in the given root, casts them into the fragment's fields, and routes confirm clicks
 * through a debouncing listener to onClickView. unbind clears the fields and the listener, and a
 * second unbind throws, so it must be called once after the constructor.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PasterSingleManageFragment_ViewBinding implements Unbinder {
    public PasterSingleManageFragment target;
    /**
     * The confirm view is held here only so unbind can remove its click listener later.
     */
    public View confirmView;

    @UiThread
    public PasterSingleManageFragment_ViewBinding(final PasterSingleManageFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // Found once and reused for both the field cast and the click listener, so they refer to
        // the same view.
        View view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onClickView'");
        target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        this.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        PasterSingleManageFragment target = this.target;
        // target is nulled on the first unbind, so a repeat call fails fast with
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.tvConfirm = null;
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
    }
}
