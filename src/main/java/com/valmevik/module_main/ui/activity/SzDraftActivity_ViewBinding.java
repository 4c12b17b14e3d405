/*
 * Butter Knife binding for the draft list screen. It finds the top bar, grid and title views in
 * the given root, assigns them to the activity, and sends back-button clicks to onClickView
 * through a debouncing listener. unbind clears all of this and may run only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class SzDraftActivity_ViewBinding implements Unbinder {
  public SzDraftActivity target;

  public View ivBackView;

  @UiThread
  public SzDraftActivity_ViewBinding(SzDraftActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SzDraftActivity_ViewBinding(final SzDraftActivity target, View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The back view has no field. It is kept only so that unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
    ivBackView = view;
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
    SzDraftActivity target = this.target;
    // Throws on a repeated call, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.mRecyclerView = null;
    target.tvTitle = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
