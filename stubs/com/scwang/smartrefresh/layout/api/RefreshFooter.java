/*
 * Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served here):
 * the load-more footer.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows or hides the no-more-data look; returns whether the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
