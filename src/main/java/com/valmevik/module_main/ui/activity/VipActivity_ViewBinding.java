/*
 * Binds the views of VipActivity's layout to its fields and routes clicks on three of them to its
 * onViewClicked method, then undoes all of it in unbind. Construction looks up each id under a
 * root view and assigns the result straight into the activity. The three clickable views are also
 * kept here so their listeners can be removed later. unbind may run only once, and afterwards the
 * activity's view fields are null.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.valmevik.module_main.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class VipActivity_ViewBinding implements Unbinder {
  public VipActivity target;

  /**
   * This field and the next two are held only so unbind can clear their listeners, and they stay
   * set until then.
   */
  public View ivCloseView;

  public View ivTopCloseView;

  public View tvBuyView;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    // Uses the window's decor view as the search root, so the ids are found only once the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    // Each lookup is required, and the description string appears in the error raised when the id
    // is missing or the view has a different type.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // All three listeners call the same onViewClicked with the clicked view, so that view is the
    // only thing that tells them apart. The debouncing base filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivHeadicon = Utils.findRequiredViewAsType(source, R.id.iv_headicon, "field 'ivHeadicon'", QMUIRadiusImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVipNote = Utils.findRequiredViewAsType(source, R.id.tv_vip_note, "field 'tvVipNote'", TextView.class);
    target.flTop = Utils.findRequiredViewAsType(source, R.id.flTop, "field 'flTop'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_top_close, "field 'ivTopClose' and method 'onViewClicked'");
    target.ivTopClose = Utils.castView(view, R.id.iv_top_close, "field 'ivTopClose'", ImageView.class);
    ivTopCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.flBottom, "field 'flBottom'", FrameLayout.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    tvBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipActivity target = this.target;
    // A second call fails here, because the field was already nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.ivClose = null;
    target.ivHeadicon = null;
    target.tvName = null;
    target.tvVipNote = null;
    target.flTop = null;
    target.ivTopClose = null;
    target.toolbar = null;
    target.appbar = null;
    target.mRecyclerView = null;
    target.flBottom = null;
    target.ivCheck = null;
    target.tvBuy = null;

    // The anonymous listeners capture the activity, so they are detached here. Otherwise the views
    // would still reference the activity after unbinding.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivTopCloseView.setOnClickListener(null);
    ivTopCloseView = null;
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
  }
}
