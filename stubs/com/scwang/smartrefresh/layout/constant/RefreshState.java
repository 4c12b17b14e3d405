/*
 * Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served here):
 * the states a refresh layout passes through.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
