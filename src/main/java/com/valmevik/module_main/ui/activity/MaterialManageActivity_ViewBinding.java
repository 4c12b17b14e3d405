/*
 * Binds MaterialManageActivity's five view fields and sends clicks on four of them, plus the back
 * view, to onViewClicked through debounced listeners; unbind reverses both. Each lookup is
 * required and the typed ones also check the view's class, so a layout missing one of these ids,
 * or holding the wrong view type, fails while binding. The back view has no field on the activity,
 * so backView is the only reference unbind can use to detach its listener.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

public class MaterialManageActivity_ViewBinding implements Unbinder {
  public MaterialManageActivity target;

  public View llPasterView;

  public View llTemplateView;

  public View llFontView;

  public View tvManageView;

  public View backView;

  @UiThread
  public MaterialManageActivity_ViewBinding(MaterialManageActivity target) {
    // Uses the window's decor view, so the activity's layout must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialManageActivity_ViewBinding(final MaterialManageActivity target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.llPaster, "field 'llPaster' and method 'onViewClicked'");
    target.llPaster = Utils.castView(view, R.id.llPaster, "field 'llPaster'", LinearLayout.class);
    llPasterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTemplate, "field 'llTemplate' and method 'onViewClicked'");
    target.llTemplate = Utils.castView(view, R.id.llTemplate, "field 'llTemplate'", LinearLayout.class);
    llTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFont, "field 'llFont' and method 'onViewClicked'");
    target.llFont = Utils.castView(view, R.id.llFont, "field 'llFont'", LinearLayout.class);
    llFontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvManage, "field 'tvManage' and method 'onViewClicked'");
    target.tvManage = Utils.castView(view, R.id.tvManage, "field 'tvManage'", TextView.class);
    tvManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager has no click binding, so only its typed lookup is needed.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
    // Bound for its click alone; onViewClicked finishes the activity when it sees this id.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    backView = view;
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
    MaterialManageActivity target = this.target;
    // A second unbind fails here instead of hitting the nulled View fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPaster = null;
    target.llTemplate = null;
    target.llFont = null;
    target.tvManage = null;
    target.mViewPager = null;

    // Listeners are cleared before the references are dropped, because each anonymous listener
    // holds the activity.
    llPasterView.setOnClickListener(null);
    llPasterView = null;
    llTemplateView.setOnClickListener(null);
    llTemplateView = null;
    llFontView.setOnClickListener(null);
    llFontView = null;
    tvManageView.setOnClickListener(null);
    tvManageView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
