/*
 * Binds the fragment's two tab TextViews and its pager from the inflated layout, and routes clicks
 * on both tabs to onViewClicked through a debouncing listener. The two tab views are also kept
 * here so unbind can detach their listeners. unbind then clears the fragment's view fields and may
 * only be called once per binding.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AbsPasterMangeFragment_ViewBinding implements Unbinder {
  public AbsPasterMangeFragment target;

  public View pasterPackageView;

  public View singlePasterView;

  @UiThread
  public AbsPasterMangeFragment_ViewBinding(final AbsPasterMangeFragment target, View source) {
    this.target = target;

    View view;
    int tvPasterPackage = R.id.tvPasterPackage;
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, tvPasterPackage, "field 'tvPasterPackage' and method 'onViewClicked'");
    target.tvPasterPackage = Utils.castView(view, tvPasterPackage, "field 'tvPasterPackage'", TextView.class);
    pasterPackageView = view;
    // Both tabs share one handler, and onViewClicked tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    int tvSinglePaster = R.id.tvSinglePaster;
    view = Utils.findRequiredView(source, tvSinglePaster, "field 'tvSinglePaster' and method 'onViewClicked'");
    target.tvSinglePaster = Utils.castView(view, tvSinglePaster, "field 'tvSinglePaster'", TextView.class);
    singlePasterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager has no click binding, so only its field is assigned.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsPasterMangeFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPasterPackage = null;
    target.tvSinglePaster = null;
    target.mViewPager = null;

    // Listeners are removed so the retained tab views no longer call back into the fragment.
    pasterPackageView.setOnClickListener(null);
    pasterPackageView = null;
    singlePasterView.setOnClickListener(null);
    singlePasterView = null;
  }
}
