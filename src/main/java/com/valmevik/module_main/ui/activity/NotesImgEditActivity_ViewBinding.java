/*
 * Connects NotesImgEditActivity to its layout. It finds mRecyclerView and ivImage, and routes
 * clicks on the back, delete and replace views to onClickView through debouncing listeners. It
 * keeps the three clicked views so that unbind can detach their listeners and clear every
 * reference it set.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class NotesImgEditActivity_ViewBinding implements Unbinder {

    public NotesImgEditActivity target;

    public View ivBackView;
    public View tvDeleteView;
    public View tvReplaceView;

    @UiThread
    public NotesImgEditActivity_ViewBinding(NotesImgEditActivity target) {
        // Uses the window's decor view as the root to search, so the activity's content must be
        // set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotesImgEditActivity_ViewBinding(final NotesImgEditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view has a different type,
        // and names the field in its message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        // ivBack, tvDelete and tvReplace have no fields in the activity; their views are kept here
        // only so that unbind can remove the listeners.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
        ivBackView = view;
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier click
        // from any such listener is still pending on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDelete, "method 'onClickView'");
        tvDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvReplace, "method 'onClickView'");
        tvReplaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotesImgEditActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.ivImage = null;

        // The listeners hold the final target parameter, so removing them drops the last reference
        // to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvDeleteView.setOnClickListener(null);
        tvDeleteView = null;
        tvReplaceView.setOnClickListener(null);
        tvReplaceView = null;
    }
}
