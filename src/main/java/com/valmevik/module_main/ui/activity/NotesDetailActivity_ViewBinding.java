/*
 * Binds NotesDetailActivity's views with ButterKnife. The constructor looks up each required view,
 * stores it in the activity's fields, and wraps ivMore, llEdit and ivBack in debouncing listeners
 * that call onViewClicked. unbind clears the fields and listeners, and may be called only once.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotesDetailActivity_ViewBinding implements Unbinder {
    public NotesDetailActivity target;

    public View ivMoreView;
    public View llEditView;
    public View ivBackView;

    @UiThread
    public NotesDetailActivity_ViewBinding(NotesDetailActivity target) {
        // Uses the window's decor view as the root to search for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotesDetailActivity_ViewBinding(final NotesDetailActivity target, View source) {
        this.target = target;

        View view;
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
        // findRequiredView throws if the id is missing. The description string becomes part of the
        // error message.
        view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'onViewClicked'");
        target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", ImageView.class);
        ivMoreView = view;
        // A DebouncingOnClickListener drops further clicks that arrive before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llEdit, "field 'llEdit' and method 'onViewClicked'");
        target.llEdit = Utils.castView(view, R.id.llEdit, "field 'llEdit'", LinearLayout.class);
        llEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        // ivBack has no field in the activity. The view is kept here only so unbind can remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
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
        NotesDetailActivity target = this.target;
        // A second unbind call fails here, because target is cleared just below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.topLayout = null;
        target.ivMore = null;
        target.llEdit = null;
        target.content = null;
        target.empty = null;
        target.llContent = null;

        // The listeners are removed so the views no longer hold references to the activity.
        ivMoreView.setOnClickListener(null);
        ivMoreView = null;
        llEditView.setOnClickListener(null);
        llEditView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
