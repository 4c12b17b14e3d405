/*
 * Wires the background list layout into BgListActivity with Butter Knife: it fills the view fields
 * and routes clicks on three views to onClickView. Construction looks up each required view and
 * fails with the quoted description if an id is missing or has the wrong type. unbind reverses
 * this by nulling the fields and listeners, and a second call throws.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.valmevik.module_main.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * activity_bg_list 绑定
 */
public class BgListActivity_ViewBinding implements Unbinder {
    /**
     * It becomes null in unbind, which is how a repeated unbind is detected.
     */
    public BgListActivity target;

    public View closeView;
    public View titleView;
    public View toolbarCloseView;


    @UiThread
    public BgListActivity_ViewBinding(BgListActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BgListActivity_ViewBinding(final BgListActivity target, View source) {
        this.target = target;

        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivTopImg = Utils.findRequiredViewAsType(source, R.id.ivTopImg, "field 'ivTopImg'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClickView'");
        target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
        closeView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // before onClickView applies its own throttle.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
        // The title has a click binding but no field, so only its view is kept here for unbinding.
        titleView = Utils.findRequiredView(source, R.id.tvTitle, "method 'onClickView'");
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });

        toolbarCloseView = Utils.findRequiredView(source, R.id.ivToolbarClose, "method 'onClickView'");
        toolbarCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BgListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoordinatorLayout = null;
        target.appbar = null;
        target.toolbar = null;
        target.ivTopImg = null;
        target.ivClose = null;
        target.mViewPager = null;
        target.mIndicator = null;

        // Removing the listeners stops these views from keeping a reference to the activity after
        // unbind.
        closeView.setOnClickListener(null);
        closeView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        toolbarCloseView.setOnClickListener(null);
        toolbarCloseView = null;
    }
}
