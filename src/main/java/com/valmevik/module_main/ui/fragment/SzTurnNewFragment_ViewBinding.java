/*
 * Binds SzTurnNewFragment's layout views into its fields and routes clicks on the tvDirectory view
 * to onClickView, then undoes all of it on unbind. The constructor runs once on the UI thread with
 * the inflated root. Unbind clears every reference and the click listener, and a second unbind
 * throws.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.TurnCoverLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SzTurnNewFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as spent.
     */
    public SzTurnNewFragment target;
    /**
     * Kept only so unbind can detach the click listener it was given.
     */
    public View directoryView;

    @UiThread
    public SzTurnNewFragment_ViewBinding(final SzTurnNewFragment target, View source) {
        this.target = target;
        // Each required lookup throws if the id is missing or names a view of another type, so a
        // layout change fails here rather than later.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", FrameLayout.class);
        target.flipLayout = Utils.findRequiredViewAsType(source, R.id.flipLayout, "field 'flipLayout'", FrameLayout.class);
        target.mCoverLayout = Utils.findRequiredViewAsType(source, R.id.mCoverLayout, "field 'mCoverLayout'", TurnCoverLayout.class);
        target.pageLayout = Utils.findRequiredViewAsType(source, R.id.pageLayout, "field 'pageLayout'", FrameLayout.class);
        target.flLayout = Utils.findRequiredViewAsType(source, R.id.flLayout, "field 'flLayout'", FrameLayout.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.mSeekBar, "field 'mSeekBar'", SeekBar.class);
        target.tvPage = Utils.findRequiredViewAsType(source, R.id.tvPage, "field 'tvPage'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tvDirectory, "method 'onClickView'");
        this.directoryView = view;
        // The debouncing listener drops repeat clicks that land before it re-arms, so a quick
        // double tap reaches onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SzTurnNewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as spent, so a repeated call hits the exception
        // above.
        this.target = null;
        target.contentLayout = null;
        target.flipLayout = null;
        target.mCoverLayout = null;
        target.pageLayout = null;
        target.flLayout = null;
        target.mSeekBar = null;
        target.tvPage = null;
        this.directoryView.setOnClickListener(null);
        this.directoryView = null;
    }
}
