/*
 * Finds the sticker screen's refresh layout and list by id and assigns them to the activity, and
 * routes the back button to onClickView. unbind clears those fields and detaches the back
 * listener, and it throws if called a second time.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SinglePasterActivity_ViewBinding implements Unbinder {
  public SinglePasterActivity target;

  public View backView;

  @UiThread
  public SinglePasterActivity_ViewBinding(SinglePasterActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SinglePasterActivity_ViewBinding(final SinglePasterActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Back has no activity field, so the view is kept only here, for unbind to clear its listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SinglePasterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    // Removing the listener stops the back view from holding the activity through its click
    // handler.
    backView.setOnClickListener(null);
    backView = null;
  }
}
