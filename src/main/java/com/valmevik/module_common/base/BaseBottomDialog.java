/*
 * Wraps a Material bottom sheet whose content is one inflated layout: a subclass supplies the
 * layout id, a creation call builds the sheet and runs initView, and show or dismiss then act on
 * that sheet. The fields stay null until a creation call runs, so show, dismiss and the setters do
 * nothing before it, while findView would fail on the null content view.
 */
package com.valmevik.module_common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Same pattern as BaseDialog, but the dialog is a Material BottomSheetDialog. Every creation name
 * (createDialog, init, build, buildDialog) inflates getLayoutId() and calls initView; none of them
 * calls another.
 */
public abstract class BaseBottomDialog {

    private Context context;
    private BottomSheetDialog dialog;
    private View contentView;

    public abstract int getLayoutId();

    public void initView() {
    }

    /**
     * Called by show() before the sheet is shown.
     */
    public void onStart() {
    }

    /**
     * Each call replaces context, content view and sheet, so after a second creation call show,
     * dismiss and the setters act only on the newest sheet. The layout is inflated with no parent,
     * so the root's layout_ attributes from the XML are not read.
     */
    private void doCreate(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(contentView);
        // The sheet's own white frame would hide the layout's rounded background.
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // initView runs after setContentView, so findView and getDialog already return the new
        // content view and sheet inside it.
        initView();
    }

    public BaseBottomDialog createDialog(Context context) {
        doCreate(context);
        return this;
    }

    public BaseBottomDialog init(Context context) {
        doCreate(context);
        return this;
    }

    public BaseBottomDialog build(Context context) {
        doCreate(context);
        return this;
    }

    public BaseBottomDialog buildDialog(Context context) {
        doCreate(context);
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong type parameter shows up as a ClassCastException at the caller,
        // and an id not in the layout returns null.
        return (T) contentView.findViewById(id);
    }

    public BottomSheetDialog getDialog() {
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    public void show() {
        // Skipping a sheet that is already showing keeps onStart from running twice for one
        // showing.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        onStart();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setOutsideCancelable(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
}
