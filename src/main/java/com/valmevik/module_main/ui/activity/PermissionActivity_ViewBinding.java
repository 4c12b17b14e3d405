/*
 * Binds PermissionActivity to its layout. The constructor stores the note text, the permission
 * list and the two buttons in the activity's fields, and sends clicks on either button to
 * onViewClicked(View), which tells them apart by id. unbind() reverses this and may run only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class PermissionActivity_ViewBinding implements Unbinder {
  public PermissionActivity target;

  public View confirmView;

  public View cancelView;

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target) {
    // Searches from the window's decor view, so the layout must be set first or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    // The note and the list get no listener here; taps on the note's links are handled by the
    // movement method the activity sets on it.
    target.tvNote02 = Utils.findRequiredViewAsType(source, R.id.tv_note02, "field 'tvNote02'", TextView.class);
    target.rvPermission = Utils.findRequiredViewAsType(source, R.id.rv_permission, "field 'rvPermission'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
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
    PermissionActivity target = this.target;
    // A second call throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNote02 = null;
    target.rvPermission = null;
    target.tvConfirm = null;
    target.tvCancel = null;

    // Clearing the listeners stops these views from holding the activity through the anonymous
    // listeners after unbinding.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
