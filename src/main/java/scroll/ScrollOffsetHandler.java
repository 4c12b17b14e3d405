/*
 * QMUI nested-scroll part that reports its scroll and offset range and converts offsets.
 */
package scroll;

public interface ScrollOffsetHandler extends com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon {
    int getCurrentScroll();

    int getScrollOffsetRange();

    int convertOffset(int offset);

}
