// Replaces com.yanzhenjie.album.Action of the yanzhenjie Album library (com.yanzhenjie:album, built on
// the old Android support library, which this AndroidX build cannot load): the callback that the
// picker calls with its result (the picked files, or the cancel message).
package com.yanzhenjie.album;

import androidx.annotation.NonNull;

public interface Action<T> {

    void onAction(@NonNull T result);
}
