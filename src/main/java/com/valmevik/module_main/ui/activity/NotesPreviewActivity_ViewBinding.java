/*
 * Connects NotesPreviewActivity to its layout. The constructor looks up llContent and the back and
 * done views in a root view and routes both clicks to onViewClicked, and unbind releases them.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class NotesPreviewActivity_ViewBinding implements Unbinder {
    private NotesPreviewActivity target;

    private View ivBackView;
    private View tvDoneView;

    @UiThread
    public NotesPreviewActivity_ViewBinding(NotesPreviewActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotesPreviewActivity_ViewBinding(final NotesPreviewActivity target, View source) {
        this.target = target;

        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
        // Each click goes through a debouncing listener before it reaches onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDone, "method 'onViewClicked'");
        tvDoneView = view;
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
        NotesPreviewActivity target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llContent = null;

        // Removing the listeners drops their references to the activity before the views are
        // released.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvDoneView.setOnClickListener(null);
        tvDoneView = null;
    }
}
