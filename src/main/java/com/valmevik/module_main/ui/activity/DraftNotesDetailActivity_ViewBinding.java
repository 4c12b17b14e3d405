/*
 * Binds the activity's three layout views into its fields and wires the back, delete and edit
 * views to onViewClicked. unbind reverses both steps.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DraftNotesDetailActivity_ViewBinding implements Unbinder {
    public DraftNotesDetailActivity target;

    public View viewBack, viewDelete;
    public View viewEdit;

    @UiThread
    public DraftNotesDetailActivity_ViewBinding(DraftNotesDetailActivity target) {
        // With no explicit source view, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DraftNotesDetailActivity_ViewBinding(final DraftNotesDetailActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if a view id is absent from the layout, so a layout change
        // fails at bind time.
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        // Kept so unbind can detach the listener later.
        viewBack = view;
        // The debouncing listener suppresses rapid repeat clicks before forwarding.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.llDelete, "method 'onViewClicked'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.llEdit, "method 'onViewClicked'");
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        DraftNotesDetailActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLayout = null;
        target.tvTitle = null;
        target.llContent = null;

        // Listeners are cleared so the views no longer reference the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
    }
}
