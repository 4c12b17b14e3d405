/*
 * Finds TextActivity's layout views under a root view and assigns them to its fields. iv_close,
 * iv_toolbar_close and iv_top_img each get a DebouncingOnClickListener that forwards to
 * onViewClicked. Those three views are also kept in this object's own fields, because unbind nulls
 * the activity's references before it removes the listeners. findRequiredView fails with an
 * exception if an id is missing from the layout.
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

public class TextActivity_ViewBinding implements Unbinder {
  public TextActivity target;

  public View closeView;

  public View toolbarCloseView;

  public View topImgView;

  @UiThread
  public TextActivity_ViewBinding(TextActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextActivity_ViewBinding(final TextActivity target, View source) {
    this.target = target;

    View view;
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Views that are both a field and a click target are looked up once, then cast and reused for
    // the listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_close, "field 'ivToolbarClose' and method 'onViewClicked'");
    target.ivToolbarClose = Utils.castView(view, R.id.iv_toolbar_close, "field 'ivToolbarClose'", ImageView.class);
    toolbarCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'viewpager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_top_img, "field 'ivTopImg' and method 'onViewClicked'");
    target.ivTopImg = Utils.castView(view, R.id.iv_top_img, "field 'ivTopImg'", ImageView.class);
    topImgView = view;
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
    TextActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.appBar = null;
    target.toolbar = null;
    target.ivClose = null;
    target.ivToolbarClose = null;
    target.mRecyclerView = null;
    target.viewpager = null;
    target.ivTopImg = null;

    // Listeners are removed through the retained views, since the activity's fields were just set
    // to null.
    closeView.setOnClickListener(null);
    closeView = null;
    toolbarCloseView.setOnClickListener(null);
    toolbarCloseView = null;
    topImgView.setOnClickListener(null);
    topImgView = null;
  }
}
