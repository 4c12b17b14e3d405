/*
 * Binds NotesEditActivity's views with ButterKnife. It stores mRecyclerView in the activity and
 * routes ivBack and tvPreview clicks, through debouncing listeners, to onViewClicked. unbind
 * clears all of these and throws if it is called twice.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotesEditActivity_ViewBinding implements Unbinder {
    public NotesEditActivity target;

    public View ivBackView;
    public View tvPreviewView;

    @UiThread
    public NotesEditActivity_ViewBinding(NotesEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotesEditActivity_ViewBinding(final NotesEditActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id or if the view is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvPreview, like ivBack, has no activity field. Its view is kept only so unbind can
        // detach the listener.
        view = Utils.findRequiredView(source, R.id.tvPreview, "method 'onViewClicked'");
        tvPreviewView = view;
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
        NotesEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields, so a repeated unbind fails the null check above.
        this.target = null;
        target.mRecyclerView = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvPreviewView.setOnClickListener(null);
        tvPreviewView = null;
    }
}
