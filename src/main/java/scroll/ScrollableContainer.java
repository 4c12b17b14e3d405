/*
 * QMUI nested-scroll container that reads, sets, stops and bounds its scroll and reports its
 * content height; INVALID_SCROLL is -1.
 */
package scroll;

public interface ScrollableContainer extends com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon {
    int INVALID_SCROLL = -1;

    int getCurrentScroll();

    int getScrollOffsetRange();

    void scrollTo(int offset);

    void stopScroll();

    void setScrollRange(int minScroll, int maxScroll);

    int getContentHeight();
}
