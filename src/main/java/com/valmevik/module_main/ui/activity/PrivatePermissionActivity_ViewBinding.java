/*
 * Connects PrivatePermissionActivity to its layout. The constructor stores the back arrow, three
 * tappable rows and their three state labels in the activity's fields, and routes clicks on the
 * arrow and the rows to onViewClicked(View). The clickable views are also kept here, so unbind()
 * can clear their listeners after nulling the activity's fields, and a binding can be unbound only
 * once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class PrivatePermissionActivity_ViewBinding implements Unbinder {
  public PrivatePermissionActivity target;

  /**
   * This and the other view references are kept only so unbind() can remove their listeners after
   * the activity's fields have been nulled.
   */
  public View ivBackView;

  public View rlPhoneView;

  public View rlStorageView;

  public View rlCameraView;

  @UiThread
  public PrivatePermissionActivity_ViewBinding(PrivatePermissionActivity target) {
    // Searches from the window's decor view, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivatePermissionActivity_ViewBinding(final PrivatePermissionActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method that need the view, so a missing id
    // produces an error saying what required it; findRequiredView throws rather than returning
    // null.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The state labels are only stored, with no listener, since the rows around them take the
    // taps.
    target.tvPhoneState = Utils.findRequiredViewAsType(source, R.id.tv_phone_state, "field 'tvPhoneState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStorageState = Utils.findRequiredViewAsType(source, R.id.tv_storage_state, "field 'tvStorageState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_storage, "field 'rlStorage' and method 'onViewClicked'");
    target.rlStorage = Utils.castView(view, R.id.rl_storage, "field 'rlStorage'", RelativeLayout.class);
    rlStorageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCameraState = Utils.findRequiredViewAsType(source, R.id.tv_camera_state, "field 'tvCameraState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    rlCameraView = view;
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
    PrivatePermissionActivity target = this.target;
    // A second call throws, because target was set to null by the first; clearing it first keeps
    // the check valid.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvPhoneState = null;
    target.rlPhone = null;
    target.tvStorageState = null;
    target.rlStorage = null;
    target.tvCameraState = null;
    target.rlCamera = null;

    // Removing the listeners drops their hold on the activity, so these views no longer keep it
    // reachable after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    rlStorageView.setOnClickListener(null);
    rlStorageView = null;
    rlCameraView.setOnClickListener(null);
    rlCameraView = null;
  }
}
