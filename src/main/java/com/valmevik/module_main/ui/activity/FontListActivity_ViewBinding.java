/*
 * Connects FontListActivity's fields to the views in its window and routes clicks on ivClose,
 * tvTitle and ivToolbarClose to onClickView. The constructor looks up each required view, casts it
 * into the matching activity field and attaches a debouncing click listener; unbind reverses this
 * once and throws if called again.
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

import com.google.android.material.appbar.AppBarLayout;
import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FontListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    public FontListActivity target;

    /**
     * These three views are kept here so unbind can detach their listeners; tvTitle and
     * ivToolbarClose have no field in the activity.
     */
    public View ivCloseView;
    public View tvTitleView;
    public View ivToolbarCloseView;

    @UiThread
    public FontListActivity_ViewBinding(FontListActivity target) {
        // Uses the window's decor view as the root, so every id must be somewhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FontListActivity_ViewBinding(final FontListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
        // names the field in that error.
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivTopImg = Utils.findRequiredViewAsType(source, R.id.ivTopImg, "field 'ivTopImg'", ImageView.class);
        View view;
        // ivClose is both a field and a click target, so it is found once, cast into the field,
        // then given a listener.
        view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClickView'");
        target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every click, whichever view it came from, goes to the one onClickView, which
                // tells them apart by view id.
                target.onClickView(v);
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
        view = Utils.findRequiredView(source, R.id.tvTitle, "method 'onClickView'");
        tvTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivToolbarClose, "method 'onClickView'");
        ivToolbarCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FontListActivity target = this.target;
        if (target == null) {
            // Clearing target first makes any later unbind call fail here rather than touch the
            // fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCoordinatorLayout = null;
        target.appbar = null;
        target.toolbar = null;
        target.ivTopImg = null;
        target.ivClose = null;
        target.mViewPager = null;
        target.mIndicator = null;

        // Listeners are removed before the references are dropped so the views no longer call back
        // into the activity.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
        ivToolbarCloseView.setOnClickListener(null);
        ivToolbarCloseView = null;
    }
}
