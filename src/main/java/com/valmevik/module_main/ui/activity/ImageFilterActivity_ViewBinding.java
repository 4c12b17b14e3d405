/*
 * Attaches the filter screen's views to ImageFilterActivity fields and routes taps on the back and
 * done views to onClickView through debouncing listeners. unbind clears those fields and
 * listeners, and a second unbind throws IllegalStateException.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageFilterActivity_ViewBinding implements Unbinder {
    public ImageFilterActivity target;

    public View viewSource;

    public View viewSource1;

    @UiThread
    public ImageFilterActivity_ViewBinding(ImageFilterActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageFilterActivity_ViewBinding(final ImageFilterActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.ivImg, "field 'ivImg'", ImageView.class);
        viewSource = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
        // DebouncingOnClickListener ignores a tap that follows another too quickly, so a double
        // tap on Done does not start two saves.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        viewSource1 = Utils.findRequiredView(source, R.id.tvDone, "method 'onClickView'");
        viewSource1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageFilterActivity target = this.target;
        // target is nulled just below, so a repeated unbind fails here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.ivImg = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
        viewSource1.setOnClickListener(null);
        viewSource1 = null;
    }
}
