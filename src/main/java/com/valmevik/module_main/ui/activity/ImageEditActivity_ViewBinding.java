/*
 * Binds the views of ImageEditActivity: it looks up the strip and the preview by id, stores them
 * in the activity's fields, and attaches click listeners on back, done, frame and crop that all
 * forward to onViewClick. The one-argument constructor uses the window's decor view as the lookup
 * root. unbind undoes all of this and throws if it is called twice.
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

public class ImageEditActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null means the bindings are already cleared.
     */
    public ImageEditActivity target;
    /**
     * The four clickable views are kept so unbind can detach their listeners.
     */
    public View view2021;
    public View view203e;
    public View view2012;
    public View view2026;

    @UiThread
    public ImageEditActivity_ViewBinding(ImageEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageEditActivity_ViewBinding(final ImageEditActivity target, View source) {
        this.target = target;

        // A required lookup throws, naming the field, when the view is absent or of another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.ivEditImage = Utils.findRequiredViewAsType(source, R.id.ivEditImage, "field 'ivEditImage'", ImageView.class);
        view2021 = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClick'");
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap on Done is
        // handled once.
        view2021.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
        view203e = Utils.findRequiredView(source, R.id.tvDone, "method 'onViewClick'");
        view203e.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
        view2012 = Utils.findRequiredView(source, R.id.tvFrame, "method 'onViewClick'");
        view2012.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
        view2026 = Utils.findRequiredView(source, R.id.tvCorp, "method 'onViewClick'");
        view2026.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageEditActivity target = this.target;
        // A second unbind has no target left and fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the activity's fields drops its references to the views.
        target.mRecyclerView = null;
        target.ivEditImage = null;

        view2021.setOnClickListener(null);
        view2021 = null;

        view203e.setOnClickListener(null);
        view203e = null;

        view2012.setOnClickListener(null);
        view2012 = null;

        view2026.setOnClickListener(null);
        view2026 = null;
    }
}
