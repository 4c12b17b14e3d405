/*
 * Finds TemplateNewActivity's pager, category list and back button under a root view and stores
 * them in the activity's fields. Back-button clicks go through a DebouncingOnClickListener to
 * onClickView. unbind clears those fields and removes the listener, and it may run only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.NineViewPager;

public class TemplateNewActivity_ViewBinding implements Unbinder {
  public TemplateNewActivity target;

  public View backView;

  @UiThread
  public TemplateNewActivity_ViewBinding(TemplateNewActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateNewActivity_ViewBinding(final TemplateNewActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NineViewPager.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Kept in backView so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
    backView = view;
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
    TemplateNewActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
