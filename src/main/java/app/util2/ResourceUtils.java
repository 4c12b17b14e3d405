/*
 * Reads colours, dimensions, strings and drawable ids through the context held by AppContext.
 * Colour and dimension values are cached in one static map keyed by resource id. init must run
 * before the other methods if AppContext has no context yet, and it also empties the cache.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源获取工具类
 */
public class ResourceUtils {
    // 颜色和尺寸共用的缓存，按资源 ID 存放
    public static final Map<Integer, Integer> resourceCache = new HashMap<>();

    /**
     * Points the helpers at the given context, unless AppContext already holds one, and clears the
     * cache of values read before.
     */
    public static void init(Context context) {
        if (AppContext.getContext() == null) {
            AppContext.getInstance().setContext(context);
        }
        resourceCache.clear();
    }

    public static int getColor(int resId) {
        // A hit skips the resource lookup, so a value stays as first read until init clears the
        // map. Colours and dimensions can share the map because each id names one resource.
        if (resourceCache.containsKey(resId)) {
            return resourceCache.get(resId);
        } else {
            int color = AppContext.getContext().getResources().getColor(resId);
            resourceCache.put(resId, color);
            return color;
        }
    }

    public static int getDimensionPixelSize(int resId) {
        if (resourceCache.containsKey(resId)) {
            return resourceCache.get(resId);
        } else {
            // The float from getDimension is cast, which truncates toward zero: 12.7 becomes 12.
            int dimension = (int) AppContext.getContext().getResources().getDimension(resId);
            resourceCache.put(resId, dimension);
            return dimension;
        }
    }

    /**
     * 获取字符串
     *
     * @param resId 字符串资源ID
     * @return 字符串
     */
    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }


    public static String getStringOrEmpty(Context context, int resId) {
        // A null context yields "" instead of a lookup.
        if (context != null) {
            return context.getString(resId);
        } else {
            return "";
        }
    }


    public static int getDrawableId(String drawableName) {
        Context context = AppContext.getContext();
        Resources resources = context.getResources();

        // 使用Resources.getIdentifier获取图片资源ID
        int drawableId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());

        return drawableId;
    }


}
