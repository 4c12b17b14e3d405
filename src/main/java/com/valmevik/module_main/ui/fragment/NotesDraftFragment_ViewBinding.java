/*
 * Butter Knife binding that fills NotesDraftFragment's recycler view from the inflated view and
 * clears the field again on unbind.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.Utils;

public class NotesDraftFragment_ViewBinding implements Unbinder {
  public NotesDraftFragment target;

  @UiThread
  public NotesDraftFragment_ViewBinding(NotesDraftFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesDraftFragment target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
