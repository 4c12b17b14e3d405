/*
 * Replaces MagicIndicator (net.lucode.hackware.magicindicator, com.github.hackware1993:MagicIndicator,
 * not served here): one tab title, told when it is selected and as pages scroll towards or away from it.
 * Written from the callers in src/main/java; only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 to 1 as the page at index scrolls out of view. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 to 1 as the page at index scrolls into view. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
