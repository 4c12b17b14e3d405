package com.valmevik.module_common.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Holds one Dialog whose content is the layout of getLayoutId(). A subclass is created through any
 * of the creation names (createDialog, create, init, attach, build, buildDialog): each inflates the
 * layout, builds the dialog and its window, then calls initWindow, initView and initViews. The
 * creation names never call each other, so a subclass may route one to another.
 */
public abstract class BaseDialog {

    private Context context;
    private Dialog dialog;
    private View contentView;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initViews() {
    }

    /**
     * Called once the dialog and its window exist, before initView.
     */
    public void initWindow() {
    }

    /**
     * Called by show() before the dialog is shown.
     */
    public void onStart() {
    }

    /**
     * Called by show() after the dialog is shown.
     */
    public void onShow() {
    }

    /**
     * Every creation name lands here. Calling one again replaces the view and dialog held before.
     */
    private void doCreate(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog = new Dialog(context);
        // Android accepts window features only before content is set, so this call must come
        // before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window lets the layout's own background, corners included, be the
            // visible frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // initWindow runs before initView and initViews, so window settings are already in place
        // when the views are set up.
        initWindow();
        initView();
        initViews();
    }

    public BaseDialog createDialog(Context context) {
        doCreate(context);
        return this;
    }

    public BaseDialog create(Context context) {
        doCreate(context);
        return this;
    }

    public BaseDialog init(Context context) {
        doCreate(context);
        return this;
    }

    public BaseDialog attach(Context context) {
        doCreate(context);
        return this;
    }

    public BaseDialog build(Context context) {
        doCreate(context);
        return this;
    }

    public BaseDialog buildDialog(Context context) {
        doCreate(context);
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public View getRootView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog getDialogInstance() {
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    public Context getDialogContext() {
        return context;
    }

    /**
     * True while the dialog is open (from show until it is dismissed).
     */
    public boolean isAttached() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // When the dialog was never created or is already open, this returns without calling
        // onStart or onShow, so that pair runs once per showing.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        onStart();
        dialog.show();
        onShow();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        // Before a creation name has run there is no dialog and the setting is lost; call this
        // after creation.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * Makes the window fill the screen in both directions.
     */
    public void setFullScreen(boolean fullScreen) {
        // Does nothing before creation. Passing false sets wrap content in both directions rather
        // than restoring the earlier size.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (fullScreen) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
