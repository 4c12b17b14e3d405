/*
 * Binds an SzDraftFragment's views. The constructor finds the required RecyclerView in the given
 * root and stores it in the fragment's mRecyclerView. unbind clears that field and the fragment
 * reference, and a second call throws IllegalStateException.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.Utils;

public class SzDraftFragment_ViewBinding implements Unbinder {
    public SzDraftFragment target;

    @UiThread
    public SzDraftFragment_ViewBinding(SzDraftFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        SzDraftFragment target = this.target;
        // target is null after the first unbind, which makes a repeat call fail here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
    }
}
