/*
 * Keeps one shared reference to the loading dialog being shown. Each show method builds a new
 * LoadingDialog attached to the given context and shows it. The setters and dismissDialog act on
 * whichever dialog is held and do nothing when none is. They therefore only take effect between a
 * show call and dismissDialog.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;

import app.dialog.LoadingDialog;

public class LoadingDialogManager {

    public LoadingDialog loadingDialog;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built manager to
     * other threads.
     */
    public static volatile LoadingDialogManager mInstance;

    public static LoadingDialogManager getInstance() {
        if (mInstance == null) {
            synchronized (LoadingDialogManager.class) {
                if (mInstance == null) {
                    mInstance = new LoadingDialogManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 关闭 动画
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            // Clearing the reference makes later setters no-ops and getDialog return null until
            // the next show.
            loadingDialog = null;
        }
    }

    public LoadingDialog getDialog() {
        if (loadingDialog != null) {
            return loadingDialog;
        }
        return null;
    }

    /**
     * 设置是否可以通过返回键取消
     *
     * @param cancel 是否可取消
     * @return LoadingDialogManager
     */
    public LoadingDialogManager setCancelable(boolean cancel) {
        if (loadingDialog != null) {
            loadingDialog.setBackCancelable(cancel);
        }
        // Returns this so calls can chain, for example showWithNote(context,
        // msg).setCancelable(false).
        return this;
    }

    /**
     * 设置是否可以通过触摸外部取消
     *
     * @param cancel 是否可取消
     * @return LoadingDialogManager
     */
    public LoadingDialogManager setCanceledOnTouchOutside(boolean cancel) {
        if (loadingDialog != null) {
            loadingDialog.setOutsideCancelable(cancel);
        }
        return this;
    }

    /**
     * 设置 更新消息
     *
     * @param msg 转菊花右侧提示文字
     */
    public void setMessage(String msg) {
        if (loadingDialog != null) {
            loadingDialog.setNote(msg);
        }
    }

    /**
     * 只是转菊花的提示
     *
     * @param mContext Context
     * @param msg      提示文字
     * @return LoadingDialogManager
     */
    public LoadingDialogManager showWithNote(Context mContext, String msg) {
        // A destroyed Activity is skipped and the reference already held is left as it was. A
        // Context that is not an Activity is shown without this check.
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isDestroyed()) {
                return this;
            }
        }
        // Equivalent to showWithNoteAndShadow with showShadow set to false.
        loadingDialog = new LoadingDialog().attach(mContext)
                .setNote(msg)
                .setDimBackground(false);
        loadingDialog.showDialog();
        return this;
    }

    /**
     * 显示 阴影效果 转菊花的提示
     *
     * @param mContext Context
     * @param msg      提示文字
     */
    public LoadingDialogManager showWithNoteAndShadow(Context mContext, String msg, boolean showShadow) {
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isDestroyed()) {
                return this;
            }
        }
        loadingDialog = new LoadingDialog().attach(mContext)
                .setNote(msg)
                .setDimBackground(showShadow);
        loadingDialog.showDialog();
        return this;
    }

    /**
     * 显示
     *
     * @param mContext 上下文
     */
    public void show(Context mContext) {
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isDestroyed()) {
                return;
            }
        }
        // Unlike the other two show methods, this one sets no note.
        loadingDialog = new LoadingDialog().attach(mContext)
                .setDimBackground(false);
        loadingDialog.showDialog();
    }

}
