/*
 * Binds DraftActivity's layout views into its fields and routes taps on tvSz, tvNotes, ivBack and
 * ivDelete to onClickView through debouncing listeners. The four click views are kept here so
 * unbind can detach their listeners; ivBack and ivDelete have no activity field. unbind may run
 * only once: it clears the target first and throws on a second call.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Stores the target and the four clickable views until unbind.
 */
public class DraftActivity_ViewBinding implements Unbinder {
    public DraftActivity target;
    public View tvSzView;
    public View tvNotesView;
    public View ivBackView;
    public View ivDeleteView;

    @UiThread
    public DraftActivity_ViewBinding(DraftActivity target) {
        // The decor view serves as the root, so ids are found anywhere in the activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        DraftActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.topLayout = null;
            target.llLayout = null;
            target.tvSz = null;
            target.tvNotes = null;
            target.llDraftHint = null;
            target.mViewPager = null;
            // Detaching the listeners stops later taps from reaching the activity once its fields
            // are null.
            this.tvSzView.setOnClickListener(null);
            this.tvSzView = null;
            this.tvNotesView.setOnClickListener(null);
            this.tvNotesView = null;
            this.ivBackView.setOnClickListener(null);
            this.ivBackView = null;
            this.ivDeleteView.setOnClickListener(null);
            this.ivDeleteView = null;
        }
    }

    @UiThread
    public DraftActivity_ViewBinding(final DraftActivity target, View source) {
        this.target = target;
        // A missing id or a wrong view type throws during construction, naming the field in the
        // message.
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
        target.llLayout = Utils.findRequiredViewAsType(source, R.id.llLayout, "field 'llLayout'", LinearLayout.class);
        // tvSz and tvNotes are both activity fields and click targets, so each is found once,
        // cast, stored for unbind and given a listener.
        View sz = Utils.findRequiredView(source, R.id.tvSz, "field 'tvSz' and method 'onClickView'");
        target.tvSz = Utils.castView(sz, R.id.tvSz, "field 'tvSz'", TextView.class);
        this.tvSzView = sz;
        sz.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        View notes = Utils.findRequiredView(source, R.id.tvNotes, "field 'tvNotes' and method 'onClickView'");
        target.tvNotes = Utils.castView(notes, R.id.tvNotes, "field 'tvNotes'", TextView.class);
        this.tvNotesView = notes;
        notes.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        // llDraftHint and mViewPager are bound as fields only and get no listener.
        target.llDraftHint = Utils.findRequiredViewAsType(source, R.id.llDraftHint, "field 'llDraftHint'", LinearLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
        View iv_back = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
        this.ivBackView = iv_back;
        iv_back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        // ivDelete is wired to onClickView like the other click views; this class's field is its
        // only reference.
        View iv_delete = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClickView'");
        this.ivDeleteView = iv_delete;
        iv_delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
    }


}
