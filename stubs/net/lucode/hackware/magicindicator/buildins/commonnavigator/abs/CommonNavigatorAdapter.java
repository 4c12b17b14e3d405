/*
 * Replaces MagicIndicator (net.lucode.hackware.magicindicator, com.github.hackware1993:MagicIndicator,
 * not served here): what a CommonNavigator shows, one title view per page and an optional indicator.
 * Written from the callers in src/main/java; only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** May return null: then no indicator is drawn. */
    public abstract IPagerIndicator getIndicator(Context context);
}
