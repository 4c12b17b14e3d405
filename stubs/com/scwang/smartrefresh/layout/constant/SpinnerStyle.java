/*
 * Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served here):
 * how a header or footer moves; this replacement has the one style the code asks for.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header or footer moves together with the content. */
    Translate
}
