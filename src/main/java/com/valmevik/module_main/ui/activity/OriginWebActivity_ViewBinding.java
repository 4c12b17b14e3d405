/*
 * Looks up OriginWebActivity's views under a root view, stores them in the activity's fields, and
 * routes clicks on the back, close, share and confirm views to onViewClicked. Clicks pass through
 * debouncing listeners. unbind clears the fields and the listeners again. The one-argument
 * constructor uses the window's decor view as the root, so it only works after the content view
 * has been set. Each required lookup throws if the id is missing or the view is of another type.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OriginWebActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. A second unbind call therefore finds null and throws.
   */
  public OriginWebActivity target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * activity's fields have been nulled.
   */
  public View backView;

  public View closeView;

  public View shareView;

  public View confirmView;

  @UiThread
  public OriginWebActivity_ViewBinding(OriginWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OriginWebActivity_ViewBinding(final OriginWebActivity target, View source) {
    this.target = target;

    View view;
    target.rlTopContainer = Utils.findRequiredViewAsType(source, R.id.rl_top_container, "field 'rlTopContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // re-enabled. This comes on top of the activity's own throttleClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every view field on the activity, which is why the activity's callbacks null-check
   * progressBar, tvClose and webview before using them.
   */
  @Override
  @CallSuper
  public void unbind() {
    OriginWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTopContainer = null;
    target.ivBack = null;
    target.tvClose = null;
    target.tvTitle = null;
    target.ivShare = null;
    target.progressBar = null;
    target.webview = null;
    target.tvConfirm = null;

    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
