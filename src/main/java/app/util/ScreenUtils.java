package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Unit conversions and screen sizes in pixels.
 */
public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.625 is 26.25,
        // plus 0.5 is 26.75, which gives 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Without a context: uses the system display metrics.
     */
    public static float dp2px(int dp) {
        // This returns the unrounded float, unlike the versions that take a Context.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static float sp2px(Context context, int sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int px2sp(Context context, int px) {
        // This rounds like dp2px: 30 px at scaledDensity 2.0 gives 15.5, which becomes 15 sp.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // These are the resource metrics, which can be smaller than the real size from
        // getScreenSize.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The real size of the display, system bars included: [width, height].
     */
    public static int[] getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the resource metrics are used instead; they need not include
        // the system bars.
        if (manager == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return new int[]{metrics.widthPixels, metrics.heightPixels};
        }
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        return new int[]{point.x, point.y};
    }
}
