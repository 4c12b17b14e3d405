/*
 * Connects a PasterManageActivity to the views of its layout. The constructor looks up four
 * clickable views and a pager by id, stores three text views and the pager in the activity's
 * fields, and routes every click to the activity's single onViewClicked(View) handler, which has
 * to branch on the clicked view's id. The binding keeps its own reference to each clicked view so
 * that unbind() can later clear their listeners as well as the activity's fields, and unbind() may
 * run only once per binding.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

public class PasterManageActivity_ViewBinding implements Unbinder {
  public PasterManageActivity target;

  public View tvManageView;

  public View tvPasterPackageView;

  public View tvSinglePasterView;

  public View ivBackView;

  @UiThread
  public PasterManageActivity_ViewBinding(PasterManageActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs; otherwise the required lookups below throw instead of returning null.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasterManageActivity_ViewBinding(final PasterManageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvManage, "field 'tvManage' and method 'onViewClicked'");
    target.tvManage = Utils.castView(view, R.id.tvManage, "field 'tvManage'", TextView.class);
    tvManageView = view;
    // Each listener is a debouncing one, so a click that follows another debounced click before
    // the main thread moves on to its next message is ignored rather than handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPasterPackage, "field 'tvPasterPackage' and method 'onViewClicked'");
    target.tvPasterPackage = Utils.castView(view, R.id.tvPasterPackage, "field 'tvPasterPackage'", TextView.class);
    tvPasterPackageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSinglePaster, "field 'tvSinglePaster' and method 'onViewClicked'");
    target.tvSinglePaster = Utils.castView(view, R.id.tvSinglePaster, "field 'tvSinglePaster'", TextView.class);
    tvSinglePasterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
    // The back arrow has no field in the activity; it is looked up only to attach the click
    // handler, so ivBackView is the one reference to it.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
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
    PasterManageActivity target = this.target;
    // A second call throws, because target is already null after the first; target is cleared
    // before anything else below runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvManage = null;
    target.tvPasterPackage = null;
    target.tvSinglePaster = null;
    target.mViewPager = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity, so these views
    // no longer keep it reachable after unbinding.
    tvManageView.setOnClickListener(null);
    tvManageView = null;
    tvPasterPackageView.setOnClickListener(null);
    tvPasterPackageView = null;
    tvSinglePasterView.setOnClickListener(null);
    tvSinglePasterView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
