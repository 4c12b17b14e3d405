/*
 * Connects the activity's view fields and click handling to the inflated layout in the Butter
 * Knife manner. The constructor finds each required view by id, storing three on the activity and
 * keeping the back and next views here. Clicks on both are routed to onClickView through
 * debouncing listeners. unbind clears all of this and may run only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.crop.CropPathView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageAddPathActivity_ViewBinding implements Unbinder {
  public ImageAddPathActivity target;

  public View backView;
  public View nextView;

  @UiThread
  public ImageAddPathActivity_ViewBinding(ImageAddPathActivity target) {
    // Uses the window's decor view as the search root, so views are found anywhere in the
    // activity's layout; Utils.findRequiredView throws if an id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageAddPathActivity_ViewBinding(final ImageAddPathActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCropPathView = Utils.findRequiredViewAsType(source, R.id.mCropPathView, "field 'mCropPathView'", CropPathView.class);
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");

    backView = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // onClickView once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });

    nextView = Utils.findRequiredView(source, R.id.tvNext, "method 'onClickView'");
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAddPathActivity target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of touching the
    // views again; the listeners are then removed so the views no longer refer back to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCropPathView = null;
    target.topView = null;

    backView.setOnClickListener(null);
    backView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
