/*
 * Connects a FontManageFragment to its layout. It fills three view fields and routes clicks on the
 * confirm text and on the hint's delete icon to onClickVie. unbind reverses this by nulling the
 * fields and detaching both click listeners.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

public class FontManageFragment_ViewBinding implements Unbinder {
  public FontManageFragment target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners afterwards.
   */
  public View confirmView;

  public View deleteView;

  @UiThread
  public FontManageFragment_ViewBinding(final FontManageFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.llFontHint = Utils.findRequiredViewAsType(source, R.id.llFontHint, "field 'llFontHint'", LinearLayout.class);
    // tvConfirm is both a field and a click target, so the view is found once, cast for the field
    // and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onClickVie'");
    target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them after
    // the first one, so a rapid double tap reaches onClickVie once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVie(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClickVie'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVie(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FontManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.llFontHint = null;
    target.tvConfirm = null;

    // Detaching the listener stops a later click from calling onClickVie on a fragment whose view
    // fields are now null.
    confirmView.setOnClickListener(null);
    confirmView = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
