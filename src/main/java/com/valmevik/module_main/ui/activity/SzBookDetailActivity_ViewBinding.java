/*
 * Butter Knife binding for the book detail screen. It looks up the screen's views in the given
 * root, stores them in the activity's fields, and routes clicks on the more, back and edit views
 * to OnClickView through debouncing listeners. unbind reverses this and may be called only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class SzBookDetailActivity_ViewBinding implements Unbinder {
  public SzBookDetailActivity target;

  public View ivMoreView;
  public View ivBackView;
  public View llEditView;

  @UiThread
  public SzBookDetailActivity_ViewBinding(SzBookDetailActivity target) {
    // Without an explicit root, the window's decor view is searched, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SzBookDetailActivity_ViewBinding(final SzBookDetailActivity target, View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager2.class);
    // ivMore is both a field and a click target. It is looked up once, cast separately, and its
    // view is kept for unbinding.
    View view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'OnClickView'");
    target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    // ivBack and llEdit have no fields; only their views are kept, so that unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'OnClickView'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llEdit, "method 'OnClickView'");
    llEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SzBookDetailActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.mViewPager = null;
    target.ivMore = null;
    target.tvEdit = null;

    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llEditView.setOnClickListener(null);
    llEditView = null;
  }
}
