/*
 * Attaches ivEditImage to ImageReplaceActivity and sends taps on the back, done, frame and crop
 * views to onViewClick. Each tap goes through its own debouncing listener, kept in a field so
 * unbind can detach it later.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageReplaceActivity_ViewBinding implements Unbinder {
    public ImageReplaceActivity target;

    public View viewSource;

    public View viewSource1;

    public View viewSource2;

    public View viewSource3;

    @UiThread
    public ImageReplaceActivity_ViewBinding(ImageReplaceActivity target) {
        // Uses the window's decor view as the root, so the required views are searched for across
        // the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageReplaceActivity_ViewBinding(final ImageReplaceActivity target, View source) {
        this.target = target;

        // Fails if ivEditImage is absent or is not an ImageView; the quoted text names the field
        // in that error.
        target.ivEditImage = Utils.findRequiredViewAsType(source, R.id.ivEditImage, "field 'ivEditImage'", ImageView.class);
        // All four listeners call the same handler, which tells the views apart by id. Debouncing
        // drops a tap that follows another too quickly, so a double tap on Done posts a single
        // event.
        viewSource = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClick'");
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewSource1 = Utils.findRequiredView(source, R.id.tvDone, "method 'onViewClick'");
        viewSource1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewSource2 = Utils.findRequiredView(source, R.id.tvFrame, "method 'onViewClick'");
        viewSource2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewSource3 = Utils.findRequiredView(source, R.id.tvCorp, "method 'onViewClick'");
        viewSource3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageReplaceActivity target = this.target;
        // target is nulled right after this check, so a second unbind throws instead of touching
        // views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEditImage = null;

        // Each listener is removed before its field is dropped, so a view that outlives the
        // activity no longer calls back into it.
        viewSource.setOnClickListener(null);
        viewSource = null;
        viewSource1.setOnClickListener(null);
        viewSource1 = null;
        viewSource2.setOnClickListener(null);
        viewSource2 = null;
        viewSource3.setOnClickListener(null);
        viewSource3 = null;
    }
}
