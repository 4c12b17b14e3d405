/*
 * Binds a PasterManageFragment's views. The constructor looks up the list and confirm views in the
 * given root view and stores them in the fragment's fields. Confirm clicks go through a debouncing
 * listener to the fragment's onClickView. unbind later clears those fields and the listener, and
 * the binding keeps the fragment and confirm view until then.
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

public class PasterManageFragment_ViewBinding implements Unbinder {
    public PasterManageFragment target;
    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    public View confirmView;

    @UiThread
    public PasterManageFragment_ViewBinding(final PasterManageFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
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
        PasterManageFragment target = this.target;
        // A second unbind finds target already null and fails here rather than clearing fields
        // twice.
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
