/*
 * Finds the activity's top bar views and pager by id under a root view and assigns them to its
 * fields. It routes the back, search, layout and edit buttons to onViewClick. The four clickable
 * views are kept in fields so unbind can detach their listeners. unbind clears the activity's view
 * fields and these views, and it may run only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SZBookListNewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind call be detected.
   */
  public SZBookListNewActivity target;

  public View searchView;

  public View verticalView;

  public View editView;

  public View backView;

  @UiThread
  public SZBookListNewActivity_ViewBinding(SZBookListNewActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SZBookListNewActivity_ViewBinding(final SZBookListNewActivity target, View source) {
    this.target = target;

    View view;
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Each findRequired lookup throws when the id is not in the layout, and its message names the
    // field or method.
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClick'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    searchView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, ahead of the
    // throttling that onViewClick does itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVertical, "field 'ivVertical' and method 'onViewClick'");
    target.ivVertical = Utils.castView(view, R.id.ivVertical, "field 'ivVertical'", ImageView.class);
    verticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'onViewClick'");
    target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
    // The back button has no field on the activity, only a click route, so findRequiredView is
    // used without a cast.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SZBookListNewActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivVertical = null;
    target.ivEdit = null;
    target.mViewPager = null;

    // Removing the listeners stops these views from holding the activity through their click
    // handlers.
    searchView.setOnClickListener(null);
    searchView = null;
    verticalView.setOnClickListener(null);
    verticalView = null;
    editView.setOnClickListener(null);
    editView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
