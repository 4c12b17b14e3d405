package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import app.prefs.SpUtils;

/**
 * Whether the device shows a navigation bar, measured once on an Activity by applyNavBar and kept
 * in the preferences, and the widths used to size grid items.
 */
public class NavBarUtils {

    private static final String KEY_HAS_NAV_BAR = "has_navigation_bar";

    private static Boolean hasNavBar;

    /**
     * Measures the activity's display: a usable height below the real height means a navigation
     * bar. The result is what hasNavigationBar() returns from then on.
     */
    public static void applyNavBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Only the heights are compared, so a difference in width alone counts as no bar.
        hasNavBar = realSize.y != size.y;
        // The result is stored so that hasNavigationBar can answer in a later process before any
        // Activity has measured again.
        SpUtils.put(KEY_HAS_NAV_BAR, hasNavBar);
    }

    public static boolean hasNavigationBar() {
        // The preferences are read at most once per process. The answer is false until applyNavBar
        // has run once on this install.
        if (hasNavBar == null) {
            hasNavBar = SpUtils.get(KEY_HAS_NAV_BAR, false);
        }
        return hasNavBar;
    }

    public static boolean hasNavBar() {
        return hasNavigationBar();
    }

    /**
     * Width of the usable display area, in px.
     */
    public static int getDisplayWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize leaves out the system decorations, so this can be smaller than getScreenWidth.
        manager.getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * Real width of the display, system bars included, in px.
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    /**
     * Width the app's resources lay out in, in px.
     */
    public static int getAvailableWidth(Context context) {
        // This is read from the resources' display metrics, not from the display.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
