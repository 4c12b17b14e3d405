/*
 * Static helpers for resource lookups, unit conversion, screen size and starting activities. The
 * id-based getters and the dp/sp converters all go through getResources or getAppContext. The
 * status bar and content-view helpers use the Activity passed in instead.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.valmevik.module_common.base.BaseApplication;

/**
 * The helpers that take only a resource id read it through the application context from
 * BaseApplication.appContext, so they fail if it is not set yet.
 */
public class ResourceUtils {

    public static int[] getIntArray(int id) {
        return getResources().getIntArray(id);
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public static int getColor(int id) {
        // The single-argument getColor and getDrawable resolve the resource without any theme.
        return getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static Context getAppContext() {
        return BaseApplication.appContext;
    }

    public static int dpToPx(int dp) {
        float density = getAppContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) ((float) dp * density + 0.5F);
    }

    public static int getScreenWidth() {
        return BaseApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.appContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the platform defines no such dimen, so the result stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static View getContentView(Activity activity) {
        // Returns the first child of the content frame, which is the root of the layout given to
        // setContentView. getChildAt returns null if nothing has been set yet.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static int pxToDp(int px) {
        float density = getAppContext().getResources().getDisplayMetrics().density;
        // Also rounds: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10 dp.
        return (int) ((float) px / density + 0.5F);
    }

    public static int spToPx(int sp) {
        // Unlike dpToPx, the cast truncates without rounding, so 15 sp at a scaled density of 2.75
        // gives 41.25, then 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, getAppContext().getResources().getDisplayMetrics());
    }

    public static <T extends Context> void startActivity(T context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static View inflateView(int layoutId) {
        // Because the root is null, layout_ attributes on the layout's root element are not turned
        // into LayoutParams. The caller must supply them when adding the view.
        return View.inflate(getAppContext(), layoutId, null);
    }

    public static <T extends Activity> void startActivityAndFinish(T context, Class<?> cls) {
        startActivity(context, cls);
        // The caller is finished after the launch is requested, so it leaves the back stack.
        context.finish();
    }

    /**
     * 整个字符串染色
     * @param text 文本
     * @param color 色值
     * @return 染色后的文本
     */
    public static SpannableStringBuilder colorize(String text,String color) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The span covers the whole text, and because it is exclusive-inclusive it also colors
        // characters later appended at the end. Color.parseColor throws IllegalArgumentException
        // for a color string it cannot parse.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }
}
