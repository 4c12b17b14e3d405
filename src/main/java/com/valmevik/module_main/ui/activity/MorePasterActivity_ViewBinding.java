/*
 * Connects MorePasterActivity's annotated view fields to the views under a root, and routes clicks
 * on the three images to its onViewClicked. The one-argument constructor uses the window's decor
 * view as that root. Each lookup fails with an exception naming the field when an id is missing or
 * has the wrong type. unbind nulls the fields and detaches the listeners, and it may succeed only
 * once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MorePasterActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    public MorePasterActivity target;

    /**
     * Kept so unbind can remove the click listeners it attached.
     */
    public View ivCloseView;
    public View ivToolbarCloseView;
    public View ivTopImgView;

    @UiThread
    public MorePasterActivity_ViewBinding(MorePasterActivity target) {
        // The decor view covers the whole window, so every bound id is searched over the full
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MorePasterActivity_ViewBinding(final MorePasterActivity target, View source) {
        this.target = target;

        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // The description string names the field and method in the error thrown when the view is
        // absent.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // A debouncing listener ignores further clicks until its reset runs on the main thread, so
        // a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_toolbar_close, "field 'ivToolbarClose' and method 'onViewClicked'");
        target.ivToolbarClose = Utils.castView(view, R.id.iv_toolbar_close, "field 'ivToolbarClose'", ImageView.class);
        ivToolbarCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_top_img, "field 'ivTopImg' and method 'onViewClicked'");
        target.ivTopImg = Utils.castView(view, R.id.iv_top_img, "field 'ivTopImg'", ImageView.class);
        ivTopImgView = view;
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
        MorePasterActivity target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoordinatorLayout = null;
        target.appBar = null;
        target.toolbar = null;
        target.ivClose = null;
        target.ivToolbarClose = null;
        target.mRecyclerView = null;
        target.mViewPager = null;
        target.ivTopImg = null;

        // Removing listeners stops the views from keeping the activity reachable through the
        // anonymous listener classes.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivToolbarCloseView.setOnClickListener(null);
        ivToolbarCloseView = null;
        ivTopImgView.setOnClickListener(null);
        ivTopImgView = null;

    }
}
