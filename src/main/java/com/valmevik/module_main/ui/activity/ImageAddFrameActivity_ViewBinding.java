/*
 * Wires the activity's required views and the debounced back and Next clicks to onClickView, and
 * undoes both in unbind.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.crop.CropFrameView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageAddFrameActivity_ViewBinding implements Unbinder {
  public ImageAddFrameActivity target;

  public View ivBackView;

  public View tvNextView;

  @UiThread
  public ImageAddFrameActivity_ViewBinding(ImageAddFrameActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageAddFrameActivity_ViewBinding(final ImageAddFrameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the view is missing or has
    // the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCropFrameView = Utils.findRequiredViewAsType(source, R.id.mCropFrameView, "field 'mCropFrameView'", CropFrameView.class);
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
    ivBackView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so onClickView is not started twice
    // by one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNext, "method 'onClickView'");
    tvNextView = view;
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
    ImageAddFrameActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCropFrameView = null;
    target.topView = null;

    // Removing the listeners drops their references to the activity, so the view tree no longer
    // holds it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
