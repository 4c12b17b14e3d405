/*
 * Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served here):
 * the pull-to-refresh header.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
