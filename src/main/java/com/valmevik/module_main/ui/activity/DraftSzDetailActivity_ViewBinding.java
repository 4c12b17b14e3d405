/*
 * Connects DraftSzDetailActivity to its layout. The constructor looks up the title bar, title text
 * and image view in the given root and stores them in the activity's fields. It also attaches
 * debounced click listeners to back, delete and edit, each forwarding to onViewClicked. unbind
 * reverses this, clearing the fields and listeners, and may run only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DraftSzDetailActivity_ViewBinding implements Unbinder {
    public DraftSzDetailActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    public View ivBackView;
    public View llDeleteView;
    public View llEditView;

    @UiThread
    public DraftSzDetailActivity_ViewBinding(DraftSzDetailActivity target) {
        // With no root given, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DraftSzDetailActivity_ViewBinding(final DraftSzDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails if the id is missing or has a different view type.
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivContent = Utils.findRequiredViewAsType(source, R.id.ivContent, "field 'ivContent'", SubsamplingScaleImageView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llDelete, "method 'onViewClicked'");
        llDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llEdit, "method 'onViewClicked'");
        llEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DraftSzDetailActivity target = this.target;
        // A second unbind throws, because target was set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLayout = null;
        target.tvTitle = null;
        target.ivContent = null;

        // Detaching the listeners drops the views' references to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        llDeleteView.setOnClickListener(null);
        llDeleteView = null;
        llEditView.setOnClickListener(null);
        llEditView = null;
    }
}
