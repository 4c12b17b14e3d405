/*
 * Shows or toggles the soft keyboard through InputMethodManager. The two toggle methods need an
 * Activity whose decor view is attached to a window; otherwise they do nothing. Any failure, such
 * as a context that is not an Activity, is caught and printed. showSoftInputDelayed focuses an
 * EditText at once and asks for the keyboard after a delay.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 键盘工具类
 */
public class KeyboardUtils2 {


    /**
     * 切换软键盘显示状态（通过 context 获取 Activity）
     * <p>
     * 此方法会从传入的 context 中尝试强转为 {@link Activity} 并获取当前窗口的 DecorView。
     * 如果 DecorView 和其窗口令牌不为 null，则会尝试切换软键盘的显示状态。
     *
     * @param context 上下文（需为 Activity 或其子类）
     */
    public static void toggleSoftInput(Context context) {
        try {
            Activity activity = (Activity) context;
            View peekDecorView = activity.getWindow().peekDecorView();
            // peekDecorView does not create the decor view, and a null window token means the view
            // is not attached yet. In either case the keyboard is left as it is.
            if (peekDecorView != null && peekDecorView.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从当前窗口切换软键盘的显示状态
     * <p>
     * 通过当前 Activity 的 DecorView 获取其窗口令牌，并调用 {@link InputMethodManager#toggleSoftInputFromWindow(IBinder, int, int)} 方法
     * 来切换软键盘显示状态。常用于需要在当前窗口上切换软键盘的场景。
     *
     * @param context 上下文（需为 Activity 或其子类）
     */
    public static void toggleSoftInputFromWindow(Context context) {
        try {
            Activity activity = (Activity) context;
            View peekDecorView = activity.getWindow().peekDecorView();
            if (peekDecorView != null && peekDecorView.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flags 0, 0 ask for a plain toggle with no extra show or hide flags.
                imm.toggleSoftInputFromWindow(peekDecorView.getWindowToken(), 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求焦点并延迟弹出软键盘
     *
     * @param editText     这里就是EditText
     * @param milliseconds 这里是时候的毫秒数值控制
     */
    public static void showSoftInputDelayed(EditText editText, long milliseconds) {
        // Focus is requested at once, so the view is ready when the delayed show runs.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Each call creates its own Timer. Its task runs on the Timer's background thread, not the
        // main thread, after the given number of milliseconds.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, milliseconds);
    }
}
