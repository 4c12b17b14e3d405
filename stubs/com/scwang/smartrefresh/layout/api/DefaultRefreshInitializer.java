/*
 * Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served here):
 * the settings applied to every layout when it is created.
 * Written from the callers in src/main/java; only the members they use.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

public interface DefaultRefreshInitializer {
    void initialize(@NonNull Context context, @NonNull RefreshLayout layout);
}
