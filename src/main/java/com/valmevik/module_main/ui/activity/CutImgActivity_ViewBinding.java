/*
 * Connects CutImgActivity's annotated fields and click handler to the views in its layout, and
 * later disconnects them. The constructor looks up each required view and casts it into the
 * activity's field. For clickable views it also installs a debouncing listener that calls
 * onClickView with the tapped view. Those views are held here so unbind can remove their
 * listeners; ivBack, tvDone and ivDelete exist only here, because the activity keeps no field for
 * them. unbind clears every activity field and listener once, after which the activity's
 * null-checked setters return early.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.ZoomLayout;
import com.valmevik.module_main.widget.cut.CutBgView;
import com.valmevik.module_main.widget.cut.FreeCutImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the target until unbind, plus each view that was given a click listener.
 */
public class CutImgActivity_ViewBinding implements Unbinder {
    public CutImgActivity target;
    public View resetView;
    public View undoView;
    public View redoView;
    public View cutView;
    public View daubView;
    public View eraseView;
    public View ivBackView;
    public View tvDoneView;
    public View ivDeleteView;

    @UiThread
    public CutImgActivity_ViewBinding(CutImgActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws because the target is cleared first; views and listeners are
        // released only on the first call.
        CutImgActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Nulling these makes the activity's guarded setters and touch callbacks skip their
            // work after unbind.
            target.hintLayout = null;
            target.mCutBgView = null;
            target.mZoomLayout = null;
            target.mCutImageView = null;
            target.llReset = null;
            target.llUndo = null;
            target.llRedo = null;
            target.llCut = null;
            target.llDaub = null;
            target.llErase = null;
            target.llPreview = null;
            // Each listener is removed before the reference is dropped, so the view no longer
            // calls back into the activity.
            this.resetView.setOnClickListener(null);
            this.resetView = null;
            this.undoView.setOnClickListener(null);
            this.undoView = null;
            this.redoView.setOnClickListener(null);
            this.redoView = null;
            this.cutView.setOnClickListener(null);
            this.cutView = null;
            this.daubView.setOnClickListener(null);
            this.daubView = null;
            this.eraseView.setOnClickListener(null);
            this.eraseView = null;
            this.ivBackView.setOnClickListener(null);
            this.ivBackView = null;
            this.tvDoneView.setOnClickListener(null);
            this.tvDoneView = null;
            this.ivDeleteView.setOnClickListener(null);
            this.ivDeleteView = null;
        }
    }

    @UiThread
    public CutImgActivity_ViewBinding(final CutImgActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, if the id is absent or the view has the
        // wrong type, so the layout must contain every id used here.
        target.hintLayout = Utils.findRequiredViewAsType(source, R.id.hintLayout, "field 'hintLayout'", FrameLayout.class);
        target.mCutBgView = Utils.findRequiredViewAsType(source, R.id.mCutBgView, "field 'mCutBgView'", CutBgView.class);
        target.mZoomLayout = Utils.findRequiredViewAsType(source, R.id.mZoomLayout, "field 'mZoomLayout'", ZoomLayout.class);
        target.mCutImageView = Utils.findRequiredViewAsType(source, R.id.mCutImageView, "field 'mCutImageView'", FreeCutImageView.class);
        // Each clickable field takes three steps: it is found once, cast into the activity field
        // and kept here for unbind, then given a listener. Undo, redo, cut, daub and erase follow
        // the same steps.
        View reset = Utils.findRequiredView(source, R.id.llReset, "field 'llReset' and method 'onClickView'");
        target.llReset = Utils.castView(reset, R.id.llReset, "field 'llReset'", LinearLayout.class);
        this.resetView = reset;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, then
        // forwards to onClickView, which throttles again on its own.
        reset.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        View undo = Utils.findRequiredView(source, R.id.llUndo, "field 'llUndo' and method 'onClickView'");
        target.llUndo = Utils.castView(undo, R.id.llUndo, "field 'llUndo'", LinearLayout.class);
        this.undoView = undo;
        undo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        View redo = Utils.findRequiredView(source, R.id.llRedo, "field 'llRedo' and method 'onClickView'");
        target.llRedo = Utils.castView(redo, R.id.llRedo, "field 'llRedo'", LinearLayout.class);
        this.redoView = redo;
        redo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        View cut = Utils.findRequiredView(source, R.id.llCut, "field 'llCut' and method 'onClickView'");
        target.llCut = Utils.castView(cut, R.id.llCut, "field 'llCut'", LinearLayout.class);
        this.cutView = cut;
        cut.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        View daub = Utils.findRequiredView(source, R.id.llDaub, "field 'llDaub' and method 'onClickView'");
        target.llDaub = Utils.castView(daub, R.id.llDaub, "field 'llDaub'", LinearLayout.class);
        this.daubView = daub;
        daub.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        View erase = Utils.findRequiredView(source, R.id.llErase, "field 'llErase' and method 'onClickView'");
        target.llErase = Utils.castView(erase, R.id.llErase, "field 'llErase'", LinearLayout.class);
        this.eraseView = erase;
        erase.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        // llPreview gets no click listener here; the activity sets its touch listener in
        // setupCutView.
        target.llPreview = Utils.findRequiredViewAsType(source, R.id.llPreview, "field 'llPreview'", LinearLayout.class);
        // Views bound only to onClickView are referenced solely by this class; the message string
        // names the method in the missing-view error.
        View iv_back = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
        this.ivBackView = iv_back;
        iv_back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        View tv_done = Utils.findRequiredView(source, R.id.tvDone, "method 'onClickView'");
        this.tvDoneView = tv_done;
        tv_done.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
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
