/*
 * Binds the cover activity's list and crop container views to its fields by id and sends clicks on
 * the back and done views to onClickView through debouncing listeners. unbind clears the fields
 * and detaches both listeners, and it throws if it is called a second time.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotesCoverActivity_ViewBinding implements Unbinder {
    public NotesCoverActivity target;

    public View viewIvBack,viewTvDone;


    @UiThread
    public NotesCoverActivity_ViewBinding(NotesCoverActivity target) {
        // Looks up every id under the window's decor view.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public NotesCoverActivity_ViewBinding(final NotesCoverActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws here with the field name.
        target.mRecyclerView  = Utils.findRequiredViewAsType(source,R.id.mRecyclerView,"field 'mRecyclerView'",RecyclerView.class);
        target.layout = Utils.findRequiredViewAsType(source,R.id.layout,"field 'layout'", FrameLayout.class);

        viewIvBack = Utils.findRequiredView(source,R.id.ivBack,"method 'onClickView'");
        viewIvBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });

        viewTvDone = Utils.findRequiredView(source,R.id.tvDone,"method 'onClickView'");
        // Done shares onClickView with back, which tells them apart by view id.
        viewTvDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotesCoverActivity t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first is what makes a repeated unbind throw.
        target = null;
        t.mRecyclerView = null;
        t.layout = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvDone.setOnClickListener(null);
        viewTvDone = null;
    }
}
