/*
 * Shows toast messages through ToastUtils2.showCustomToast, using a lazily created shared
 * instance. showToast drops null or empty text before it reaches the instance, so no empty toast
 * is shown.
 */
package app.util2;

import android.text.TextUtils;

/**
 * 吐丝工具类
 */
public class ToastUtils3 {
    public static ToastUtils3 instance;

    public static ToastUtils3 getInstance() {
        if (instance == null) {
            synchronized (ToastUtils3.class) {
                if (instance == null) {
                    instance = new ToastUtils3();
                }
            }
        }
        return instance;
    }

    public static void showToast(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        getInstance().showMessage(message);
    }

    public final void showMessage(CharSequence msg) {
        ToastUtils2.showCustomToast(msg);
    }
}
