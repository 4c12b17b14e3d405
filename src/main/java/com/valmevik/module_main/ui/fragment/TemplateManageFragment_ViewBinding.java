/*
 * Binds TemplateManageFragment's recycler view and confirm button, routes confirm clicks to
 * onClickVie through a debouncing listener, and undoes both on unbind; a second unbind throws.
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

public class TemplateManageFragment_ViewBinding implements Unbinder {
    public TemplateManageFragment target;
    /**
     * The same view as tvConfirm, kept here so unbind can detach its listener after the field is
     * nulled.
     */
    public View confirmView;

    @UiThread
    public TemplateManageFragment_ViewBinding(final TemplateManageFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // One required lookup serves both the field and the click handler; castView then checks
        // that it is a TextView.
        View view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onClickVie'");
        target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        this.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVie(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateManageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.tvConfirm = null;
        // Removing the listener drops the anonymous listener's reference to the fragment.
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
    }
}
