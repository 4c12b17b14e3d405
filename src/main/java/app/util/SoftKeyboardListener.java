/*
 * Detects the soft keyboard opening and closing from layout changes in an activity's window and
 * tells the registered callbacks. The constructor registers this object on the decor view's
 * ViewTreeObserver, so onGlobalLayout runs after layout passes. That method measures how much of
 * the window's bottom is hidden and compares it with a 500 px threshold. The notify methods fire
 * only when keyboardOpen flips.
 */
package app.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import com.gyf.immersionbar.ImmersionBar;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnSoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    public final List<OnSoftKeyboardListener> listeners = new LinkedList<>();
    public final Activity activity;
    public boolean keyboardOpen = false;
    public int keyboardHeight = 0;

    public SoftKeyboardListener(Activity activity) {
        this(activity, false);
    }
    /**
     * Returns true when the real display height differs from the usable height, which happens when
     * system bars such as a navigation bar take up space.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y;
    }
    public SoftKeyboardListener(Activity activity, boolean needSetStatusBar){
        this.activity = activity;
        // The flag only sets the starting state: passing true means the first notification can
        // only be a close.
        keyboardOpen = needSetStatusBar;
        // 获取 activity 最外层布局
        final View activityRootView = activity.getWindow().getDecorView();
        // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        final ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
        // 全局视图结构变化的回调接口
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    public void addListener(OnSoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public final void notifyKeyboardClosed() {
        for (OnSoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public final void notifyKeyboardOpened(int keyboardHeightInPx) {
        // The height is stored before the callbacks run, so a listener that calls
        // getKeyboardHeight sees the new value. Null entries added through addListener are
        // skipped.
        this.keyboardHeight = keyboardHeightInPx;
        for (OnSoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    public void removeListener(OnSoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        // Changes the state without notifying anyone. The next layout pass compares against it, so
        // setting true suppresses the next open event.
        this.keyboardOpen = keyboardOpen;
    }

    @Override
    public void onGlobalLayout() {
        // 获取activity包含控件的显示窗口区域的大小和位置
        Rect rect = new Rect();
        // DecorView是当前window的最顶层的view
        final int height = activity.getWindow().getDecorView().getHeight();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //获取可视区域下方被遮挡部分的高度
        int visibleHeight = height - rect.bottom;
        if (SpUtil.isNavigationBarShown()){
            visibleHeight -= ImmersionBar.getNavigationBarHeight(activity);
        }
        // 通过计算decorView的视图高度的差值，就得到了键盘弹出的高度
        if (!keyboardOpen && visibleHeight > 500) {
            // A gap of exactly 500 matches neither branch and leaves the state unchanged. While
            // the keyboard is open, later height changes are not reported.
            keyboardOpen = true;
            notifyKeyboardOpened(visibleHeight);
        } else if (keyboardOpen && visibleHeight < 500) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }
}
