/*
 * Connects BrushListActivity's view fields and click handling to views found under a root view,
 * and undoes that in unbind. The one-argument constructor uses the window's decor view as that
 * root. Each required lookup fails with the given description if the id is missing or the view has
 * the wrong type. Taps on the close icon, the title and the toolbar close icon all go to
 * onClickView through a debouncing listener. Those three views are kept so unbind can detach their
 * listeners.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

public class BrushListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null target is how a second unbind call is detected.
   */
  private BrushListActivity target;

  private View closeView;

  private View titleView;

  private View toolbarCloseView;

  @UiThread
  public BrushListActivity_ViewBinding(BrushListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrushListActivity_ViewBinding(final BrushListActivity target, View source) {
    this.target = target;

    View view;
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivTopImg = Utils.findRequiredViewAsType(source, R.id.ivTopImg, "field 'ivTopImg'", ImageView.class);
    // Looked up as a plain View and then cast, because this view is both a field and a click
    // source.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClickView'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
    // The title has no field in the activity; only its click listener is attached, and it is
    // remembered only for unbind.
    view = Utils.findRequiredView(source, R.id.tvTitle, "method 'onClickView'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivToolbarClose, "method 'onClickView'");
    toolbarCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BrushListActivity target = this.target;
    // unbind works once per binding; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.appbar = null;
    target.toolbar = null;
    target.ivTopImg = null;
    target.ivClose = null;
    target.mRecyclerView = null;
    target.mViewPager = null;

    // Removing the listeners stops the debounced handlers from calling into a released activity.
    closeView.setOnClickListener(null);
    closeView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    toolbarCloseView.setOnClickListener(null);
    toolbarCloseView = null;
  }
}
